/*
 * Draws edges as polylines through their points, with rounded bends and an arrowhead at the last
 * point, and hit-tests and bounds them from the same point sequence. One EdgePathIterator and one
 * GeneralPath are reused by draw, hitTest and getBounds, so these calls must not overlap.
 * Listeners on the template's edge, nail, location and branch point prototypes feed changes back
 * through addElement, removeElement and updateElement. Selecting an edge also selects its labels
 * and nails.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class EdgePainter extends ElementRenderer {
   // Arrow head: 10 pixels long with a half-angle of 15 degrees
   private final double arrowSin = 10.0D * Math.sin(0.2617993877991494D);
   /**
    * With the 15 degree half-angle, these come to about 2.59, the sideways half-width of the
    * arrowhead, and about 9.66, the distance from the tip back to the arrowhead base along the
    * edge.
    */
   private final double arrowCos = 10.0D * Math.cos(0.2617993877991494D);
   /**
    * Shared by draw, hitTest and getBounds; each walk begins with start(edge).
    */
   private final EdgePathIterator edgePoints = new EdgePathIterator();
   private final LabelKind selectLabel;
   private final LabelKind syncLabel;
   private final LabelKind guardLabel;
   private final LabelKind assignmentLabel;
   private final LabelKind probabilityLabel;
   private final LabelKind commentsLabel;
   private final LabelKind nailLabel;
   /**
    * There is one instance of each listener per painter, so removeListeners can detach exactly the
    * objects that addListeners attached.
    */
   private EventListener edgeListener = new EdgeChangeListener(this);
   private EventListener nailListener = new NailChangeListener(this);
   private EventListener locationListener = new LocationChangeListener(this);
   private final float[] dashPattern = new float[]{5.0F, 5.0F};
   private final Stroke solidStroke;
   private final Stroke dashedStroke;
   private final GeneralPath path;

   public EdgePainter(int layer, LabelKind syncLabel, LabelKind selectLabel, LabelKind guardLabel, LabelKind assignmentLabel, LabelKind probabilityLabel, LabelKind commentsLabel, LabelKind nailLabel) {
      super(layer);
      // Both strokes are 1 pixel wide with round caps (1) and bevel joins (2); the dashed one
      // alternates 5 pixels drawn with 5 pixels skipped, from phase 0.
      this.solidStroke = new BasicStroke(1.0F, 1, 2);
      this.dashedStroke = new BasicStroke(1.0F, 1, 2, 0.0F, this.dashPattern, 0.0F);
      this.path = new GeneralPath();
      this.syncLabel = syncLabel;
      this.selectLabel = selectLabel;
      this.guardLabel = guardLabel;
      this.assignmentLabel = assignmentLabel;
      this.probabilityLabel = probabilityLabel;
      this.commentsLabel = commentsLabel;
      this.nailLabel = nailLabel;
   }

   @Override
   public final void addAll(AbstractTemplate template) {
      // Registers every edge the template traversal reaches with this painter.
      template.acceptSafe(new EdgeUpdateVisitor(this));
   }

   @Override
   public final void updateAll(AbstractTemplate template) {
      // Refreshes the edges already registered instead of adding them.
      template.acceptSafe(new EdgeRefreshVisitor(this));
   }

   @Override
   public final void addListeners(Element template) {
      // Listeners go on the prototype elements stored in the template, not on individual edges.
      // The edge listener also watches the controllable property, whose name matches the flag that
      // draw tests when choosing solid or dashed.
      Element edgePrototype = (Element)template.getPropertyValue("#edge");
      edgePrototype.addListener(this.edgeListener);
      edgePrototype.getProperty("controllable").addListener(this.edgeListener);
      // Nails hang under the edge prototype. Changes to the x or y of a location or branch point
      // go to locationListener, which refreshes the edges attached to the moved node.
      Element prototype = (Element)edgePrototype.getPropertyValue("#nail");
      prototype.addListener(this.nailListener);
      prototype.getProperty("x").addListener(this.nailListener);
      prototype.getProperty("y").addListener(this.nailListener);
      prototype = (Element)template.getPropertyValue("#location");
      prototype.getProperty("x").addListener(this.locationListener);
      prototype.getProperty("y").addListener(this.locationListener);
      prototype = (Element)template.getPropertyValue("#branchpoint");
      prototype.getProperty("x").addListener(this.locationListener);
      prototype.getProperty("y").addListener(this.locationListener);
   }

   @Override
   public final void removeListeners(Element template) {
      // Must mirror addListeners key for key, so that every listener attached there is detached
      // again.
      Element edgePrototype = (Element)template.getPropertyValue("#edge");
      edgePrototype.removeListener(this.edgeListener);
      edgePrototype.getProperty("controllable").removeListener(this.edgeListener);
      Element prototype = (Element)edgePrototype.getPropertyValue("#nail");
      prototype.removeListener(this.nailListener);
      prototype.getProperty("x").removeListener(this.nailListener);
      prototype.getProperty("y").removeListener(this.nailListener);
      prototype = (Element)template.getPropertyValue("#location");
      prototype.getProperty("x").removeListener(this.locationListener);
      prototype.getProperty("y").removeListener(this.locationListener);
      prototype = (Element)template.getPropertyValue("#branchpoint");
      prototype.getProperty("x").removeListener(this.locationListener);
      prototype.getProperty("y").removeListener(this.locationListener);
   }

   /**
    * Always false here; a subclass can override it to give an edge the emphasis colour, which
    * outranks mouse-over and highlighting in draw.
    */
   public boolean isEmphasized(Element element) {
      return false;
   }

   @Override
   public final void draw(ElementModel model, int index, Graphics2D g) {
      Edge edge = (Edge)model.elements[index];
      Stroke oldStroke = g.getStroke();
      // Controllable edges are solid unless they leave a branch point; all others are dashed.
      if (edge.hasFlag("controllable") && !(edge.getSource() instanceof BranchPoint)) {
         g.setStroke(this.solidStroke);
      } else {
         g.setStroke(this.dashedStroke);
      }

      // Colour priority is selection, then emphasis, mouse-over, highlighting, partial coverage
      // and trace coverage, and only then the edge's own color property passed through
      // resolveColor.
      if (model.isSelected(index)) {
         g.setColor(SELECTED_COL);
      } else if (this.isEmphasized(edge)) {
         g.setColor(EMPH_COL);
      } else if (model.isMouseOver(index)) {
         g.setColor(MOUSE_OVER_REL_COL);
      } else if (model.isHighlighted(index)) {
         g.setColor(EMPH_COL);
      } else if (model.getPartialCoverage(index) != 0) {
         g.setColor(PART_COV_COL);
      } else if (model.getTraceCoverage(index) != 0) {
         g.setColor(TRACE_COV_COL);
      } else {
         g.setColor(this.resolveColor(model, index, (Color)edge.getPropertyValue("color")));
      }

      this.edgePoints.start(edge);
      this.path.reset();
      // The first two points are taken without checking hasPoint, so an edge must yield at least
      // two points. previous is where the path starts, and corner is the first candidate bend.
      Object previous = this.edgePoints.nextPoint();
      Object corner = this.edgePoints.nextPoint();
      this.path.moveTo((float)((Point2D)previous).getX(), (float)((Point2D)previous).getY());

      // Each bend is rounded with a quadratic curve reaching at most 10 pixels along both segments
      while(this.edgePoints.hasPoint()) {
         Point2D next = this.edgePoints.nextPoint();
         // Both vectors point away from the corner. Example: previous (0,0), corner (30,0) and
         // next (30,40) give an incoming vector (-30,0) of length 30 and an outgoing vector (0,40)
         // of length 40.
         double inX = ((Point2D)previous).getX() - ((Point2D)corner).getX();
         double inY = ((Point2D)previous).getY() - ((Point2D)corner).getY();
         double outX = next.getX() - ((Point2D)corner).getX();
         double outY = next.getY() - ((Point2D)corner).getY();
         double inLength = Math.sqrt(inX * inX + inY * inY);
         double outLength = Math.sqrt(outX * outX + outY * outY);
         if (outLength > 0.0D) {
            // The straight run stops 10 pixels short of the corner, at (20,0) in the example. When
            // the incoming segment is shorter than 10, the curve starts from wherever the path
            // currently ends.
            if (inLength >= 10.0D) {
               this.path.lineTo((float)(((Point2D)corner).getX() + 10.0D * inX / inLength), (float)(((Point2D)corner).getY() + 10.0D * inY / inLength));
            }

            // The curve ends at most half the outgoing segment past the corner, leaving the rest
            // for the next bend. In the example, min(20,10) gives an offset of (0,10), so the
            // curve runs from (20,0) with control point (30,0) to (30,10).
            double offsetX = Math.min(outLength / 2.0D, 10.0D) * outX / outLength;
            double offsetY = Math.min(outLength / 2.0D, 10.0D) * outY / outLength;
            this.path.quadTo((float)((Point2D)corner).getX(), (float)((Point2D)corner).getY(), (float)(((Point2D)corner).getX() + offsetX), (float)(((Point2D)corner).getY() + offsetY));
            ((Point2D)corner).setLocation(((Point2D)corner).getX() + offsetX, ((Point2D)corner).getY() + offsetY);
         } else {
            // When next lies on top of the corner there is no outgoing direction, so a plain line
            // is drawn with no rounding.
            this.path.lineTo((float)((Point2D)corner).getX(), (float)((Point2D)corner).getY());
         }

         // The corner point was moved to the curve's end, so the next bend and the arrowhead
         // measure their incoming direction from there, (30,10) in the example.
         previous = corner;
         corner = next;
      }

      // Finishes at the last point, which is the arrow tip; in the example the line runs from
      // (30,10) to (30,40).
      this.path.lineTo((float)((Point2D)corner).getX(), (float)((Point2D)corner).getY());
      g.draw(this.path);
      this.path.reset();
      // The arrowhead is built as a separate path. Example: previous (30,10) and tip (30,40) give
      // the unit vector (0,-1) pointing back along the edge, a base near (30,30.34), and wings
      // near (27.41,30.34) and (32.59,30.34).
      double dx = ((Point2D)previous).getX() - ((Point2D)corner).getX();
      double dy = ((Point2D)previous).getY() - ((Point2D)corner).getY();
      double length = Math.sqrt(dx * dx + dy * dy);
      // When the last two points coincide there is no direction, so no arrowhead is added and the
      // reset path stays empty.
      if (length > 0.0D) {
         dx /= length;
         dy /= length;
         double baseX = ((Point2D)corner).getX() + this.arrowCos * dx;
         double baseY = ((Point2D)corner).getY() + this.arrowCos * dy;
         dx *= this.arrowSin;
         dy *= this.arrowSin;
         this.path.moveTo((float)(baseX + dy), (float)(baseY - dx));
         this.path.lineTo((float)((Point2D)corner).getX(), (float)((Point2D)corner).getY());
         this.path.lineTo((float)(baseX - dy), (float)(baseY + dx));
      }

      // The arrowhead is always drawn solid, and the caller's stroke is restored afterwards.
      g.setStroke(this.solidStroke);
      g.draw(this.path);
      g.setStroke(oldStroke);
   }

   @Override
   public final boolean hitTest(ElementModel model, int index, double x, double y) {
      // Tests the straight segments between the raw points, not the rounded path. The squared
      // tolerance of 9 means within 3 pixels of any segment, and the do-while checks at least one
      // segment.
      this.edgePoints.start((Edge)model.elements[index]);
      Point2D start = this.edgePoints.nextPoint();

      Point2D end;
      do {
         end = this.edgePoints.nextPoint();
         if (Line2D.ptSegDistSq(start.getX(), start.getY(), end.getX(), end.getY(), x, y) <= 9.0D) {
            return true;
         }

         start = end;
      } while(this.edgePoints.hasPoint());

      return false;
   }

   @Override
   public final void setSelected(ElementModel model, int index, boolean selected) {
      // Selecting an edge also changes the selection of its six label properties and of every
      // nail, walking the nail chain from getFirst via getNext. The edge itself is then updated
      // and repainted.
      Edge edge = (Edge)model.elements[index];
      this.setRelatedSelected(this.selectLabel, edge.getLocalProperty("select"), selected);
      this.setRelatedSelected(this.guardLabel, edge.getLocalProperty("guard"), selected);
      this.setRelatedSelected(this.syncLabel, edge.getLocalProperty("synchronisation"), selected);
      this.setRelatedSelected(this.assignmentLabel, edge.getLocalProperty("assignment"), selected);
      this.setRelatedSelected(this.probabilityLabel, edge.getLocalProperty("probability"), selected);
      this.setRelatedSelected(this.commentsLabel, edge.getLocalProperty("comments"), selected);
      Node nail = edge.getFirst();

      while(nail != null) {
         this.setRelatedSelected(this.nailLabel, nail, selected);
         nail = nail.getNext();
      }

      model.setSelected(index, selected);
      super.canvas.refreshItem(index);
   }

   @Override
   public final void getBounds(ElementModel model, Element element, int index) {
      // The box covers every raw point. The rounded bends lie inside it, because each quadratic
      // curve stays within the triangle of its control points, and all of those lie on the
      // polyline.
      this.edgePoints.start((Edge)element);
      Object point = this.edgePoints.nextPoint();
      double minX = ((Point2D)point).getX();
      double maxX = minX;
      double minY = ((Point2D)point).getY();
      double maxY = minY;
      double previousX;
      double previousY;

      do {
         previousX = ((Point2D)point).getX();
         previousY = ((Point2D)point).getY();
         point = this.edgePoints.nextPoint();
         minX = Math.min(minX, ((Point2D)point).getX());
         minY = Math.min(minY, ((Point2D)point).getY());
         maxX = Math.max(maxX, ((Point2D)point).getX());
         maxY = Math.max(maxY, ((Point2D)point).getY());
      } while(this.edgePoints.hasPoint());

      // Repeats the arrowhead geometry of draw. The tip is the last point and is already covered,
      // so only the two wing points are added; the second is found by mirroring the first across
      // the edge, subtracting twice the sideways vector.
      double dx = previousX - ((Point2D)point).getX();
      double dy = previousY - ((Point2D)point).getY();
      double length = Math.sqrt(dx * dx + dy * dy);
      if (length > 0.0D) {
         dx /= length;
         dy /= length;
         double baseX = ((Point2D)point).getX() + this.arrowCos * dx;
         double baseY = ((Point2D)point).getY() + this.arrowCos * dy;
         dx *= this.arrowSin;
         dy *= this.arrowSin;
         double cornerX = baseX + dy;
         double cornerY = baseY - dx;
         minX = Math.min(minX, cornerX);
         minY = Math.min(minY, cornerY);
         maxX = Math.max(maxX, cornerX);
         maxY = Math.max(maxY, cornerY);
         cornerX -= 2.0D * dy;
         cornerY += 2.0D * dx;
         minX = Math.min(minX, cornerX);
         minY = Math.min(minY, cornerY);
         maxX = Math.max(maxX, cornerX);
         maxY = Math.max(maxY, cornerY);
      }

      // The box is widened beyond the points by 1 on the low sides and by 3 on the high sides.
      model.setBounds(index, minX - 1.0D, minY - 1.0D, maxX + 3.0D, maxY + 3.0D);
   }
}
