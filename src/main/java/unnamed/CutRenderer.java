/*
 * Draws a cut as a stepped line through the points that Cut.getMaxSimregions returns for the
 * current view, and derives the cut's bounds from the same points. drawElement and computeBounds
 * both read that list, so the outline and its box change together. Cuts here never hit-test as
 * true and ignore highlighting and attach or detach calls. addElements and refreshElements feed
 * cuts in through CutBoundsVisitor and CutRefreshVisitor.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.LscConstants;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

public final class CutRenderer extends ElementRenderer implements LscConstants {
  private GeneralPath path = new GeneralPath();

  public CutRenderer() {
    super(6);
  }

  @Override
  public final void drawElement(
      ElementModel model,
      int index,
      Graphics2D graphics) {
    Cut cut = (Cut)model.elements[index];

    graphics.setColor(CommonConstants.EMPH_COL);

    path.reset();

    ArrayList maxSimregions = cut.getMaxSimregions((ElementView)view);
    // The path starts 40 units left of the first point, at its height; the list must hold at least
    // one point, since get(0) throws otherwise.
    path.moveTo(((Point)maxSimregions.get(0)).getX() - 40,((Point)maxSimregions.get(0)).getY());
    // sz is the index of the last point, so the loop below visits each neighbouring pair once.
    int sz = maxSimregions.size() - 1;
    for (int i = 0; i < sz ; i++){
    	// Each pair adds a vertical step at the midpoint of their x values: across at the left
    	// point's y, then to the right point's y. For example, (100,200) and (300,260) give
    	// lineTo(200,200) and then lineTo(200,260).
    	path.lineTo((((Point)maxSimregions.get(i)).getX()+((Point)maxSimregions.get(i+1)).getX())/2,((Point)maxSimregions.get(i)).getY());
    	path.lineTo((((Point)maxSimregions.get(i)).getX()+((Point)maxSimregions.get(i+1)).getX())/2,((Point)maxSimregions.get(i+1)).getY());
    }
    
    // The path ends 40 units right of the last point, mirroring the overhang at the start.
    path.lineTo(((Point)maxSimregions.get(sz)).getX() + 40,((Point)maxSimregions.get(sz)).getY());

    graphics.draw(path);
  }

  @Override
  public final boolean hitTest(
      ElementModel model,
      int index,
      double x,
      double y) {
    // This always returns false, so a cut cannot be picked with the mouse.
    return false;
  }

  @Override
  public final void attachElement(Element cut) {
  }

  @Override
  public final void computeBounds(
      ElementModel model,
      Element cut,
      int index) {
    
    ArrayList maxSimregions = ((Cut)cut).getMaxSimregions((ElementView)view);
    double minY = ((Point)maxSimregions.get(0)).getY();
    // The ±40 margins match the overhang that drawElement adds at each end of the path.
    double minX = ((Point)maxSimregions.get(0)).getX() - 40;
    double maxX = ((Point)maxSimregions.get(0)).getX() + 40;
    double maxY = 0;
    
    for (Point simregion : (ArrayList<Point>) maxSimregions) {
		if ((simregion.getX() - 40) < minX){
			minX = simregion.getX() - 40;
		}
		if ((simregion.getX() + 40) > maxX){
			maxX = simregion.getX() + 40;
		}
		
		if (simregion.getY() < minY){
			minY = simregion.getY();
		}
		if (simregion.getY() > maxY){
			maxY = simregion.getY();
		}
	}
    
    // Pads the box by 2 units on every side, so x 60..340 becomes 58..342.
    minX -= 2;
    minY -= 2;
    maxX += 2;
    maxY += 2;
    // setBounds receives the minimum and maximum corners, not a width and height.
    model.setBounds(index,minX,minY,maxX, maxY);
  }

  @Override
  public final void setHighlighted(
      ElementModel model,
      int index,
      boolean highlight) {
  }

  @Override
  public final void detachElement(Element cut) {
  }

  @Override
  public final void addElements(AbstractTemplate template) {
    template.acceptSafe(new CutBoundsVisitor(this));
  }

  @Override
  public final void refreshElements(AbstractTemplate template) {
    template.acceptSafe(new CutRefreshVisitor(this));
  }
}
