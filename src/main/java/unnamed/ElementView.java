/*
 * A diagram canvas for LSC charts that keeps one painter per element kind and paints, measures and
 * queries elements through an ElementKindTable model. setDocument detaches the painters from the
 * old document and binds each one to the new document. paintElement looks up an element's kind and
 * delegates to that kind's painter when the kind is visible. Two static helpers lay out a template
 * in a throw-away view with a fixed set of renderers to export vector graphics or a raster image.
 * The ViewWorkAround callbacks scan the model linearly to find prechart, condition, update and
 * instance elements.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Simregion;
import com.talvitec.model.core2.lsc.Update;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

public class ElementView extends DiagramCanvas implements LscConstants, ViewWorkAround {
  public ElementView(Map renderers,
      ViewOptions options) {
    super(options);
    // The renderer map is copied, so later changes to the caller's map do not reach this view.
    this.painters = new HashMap(renderers);
    // paintElement indexes this by kind ordinal, so it has a slot for every kind.
    visibleKinds = new boolean[LscElementType.values().length];
    // Every kind starts visible.
    for (int i = 0; i < visibleKinds.length; i++) visibleKinds[i] = true;

    model = new ElementKindTable();
  }

  @Override
  public final void setDocument(Document doc) {
    // Passing the current document again does nothing, so painters are not bound twice.
    if (doc != document) {
      if (document != null) {
        // Painters are detached from the old document before the field is switched, while it is
        // still reachable.
        for (Iterator it = painters.values().iterator(); it.hasNext();) {
          ((ElementPainter)it.next()).detachDocument(document);
        }

      }
      document = doc;
      // The template is cleared, so setTemplate must follow setDocument, as both static helpers
      // do.
      template = null;

      if (document != null) {
        for (Iterator it = painters.entrySet().iterator(); it.hasNext();) {
          Map.Entry entry = (Map.Entry)it.next();
          ((ElementPainter)entry.getValue()).bindLscView(this, LscElementType.class.cast(entry.getKey()), document);
        }
      }

      repaint();
    }
  }

  /**
   * Renders the template twice: first against a throw-away target to learn its preferred size,
   * then into out at that size. Returns the size used.
   */
  public static Dimension exportVectorGraphics(LscTemplate template,
      OutputStream out,
      VectorGraphicsFactory factory,
      UserProperties properties,
      double scale) {
    Map renderers = new HashMap();
    renderers.put(LscElementType.INSTANCE, new InstanceLineRenderer());
    renderers.put(LscElementType.MESSAGE, new MessageRenderer(LscElementType.MESSAGELABEL));
    renderers.put(LscElementType.MESSAGELABEL,
                  new MessageLabelRenderer(Main.displayOptions));
    renderers.put(LscElementType.UPDATE, new UpdateRenderer());
    renderers.put(LscElementType.CONDITION, new ConditionRenderer());
    renderers.put(LscElementType.PRECHART, new PrechartRenderer());
    // first pass on a throw-away target only measures the diagram
    VectorGraphics graphics =
        factory.create(new GraphicsOutputTarget(), new Dimension(10, 10));
    // VectorLscPanel makes getGraphics return this graphics, so text is measured with the export
    // graphics during layout.
    ElementView view = new VectorLscPanel(renderers,
        Main.displayOptions,
        graphics);
    graphics.startExport();
    view.setVisible(true);
    view.setZoom(scale);
    view.setDocument(template.getDocument());
    view.setTemplate(template);
    graphics.endExport();

    // The preferred size after layout becomes the page size of the real output.
    Dimension size = view.getPreferredSize();
    graphics = factory.create(out, size);
    if (properties != null) {
      // When the properties carry the encapsulation key, ExportProperties adjusts them for the
      // measured size before they are applied.
      if (properties.containsKey("Talvitec.Encapsulated"))
        ExportProperties.encapsulate(properties, size);
      graphics.setProperties(properties);
    }

    graphics.startExport();
    // Sizing the view to its preferred size lets print cover the whole diagram.
    view.setSize(size);
    view.print(graphics);
    graphics.endExport();

    // Clearing the document runs setDocument's detach loop, so the painters release the template's
    // document.
    view.setDocument((Document)null);
    return size;
  }

  @Override
  public final void setLayoutMode(boolean layoutMode) {
    // Leaving layout mode replaces the model with a new, empty ElementKindTable.
    if (!layoutMode) model = new ElementKindTable();
    if (template != null) {
      adjustViewport(layoutMode);
      if (getParent() instanceof JViewport) {
        // The viewport extent is divided by the zoom to get diagram units; for example, 1600
        // pixels at scale 2 give 800.
        double width =
            ((JViewport)getParent()).getExtentSize().width
                / scale;
        // minY is fixed at -20, which leaves room for instance heads that InstanceLineRenderer
        // draws from y = -10.
        minY = -20;
        // When the viewport is wider than the diagram, minX shifts to centre it. For example, a
        // width of 800, maxX 600 and minX 0 give minX -100.
        if (width > maxX - minX) minX -= (width
            - maxX
            + minX) / 2.0;
      }
    }
    else {
      // With no template, the extent returns to 0..1.
      minY = minX = 0.0;
      maxY = maxX = 1.0;
    }
    // revalidate, refreshBounds and repaint run in both branches, in that order.
    revalidate();
    refreshBounds();
    repaint();
  }

  /**
   * Lays out the template in a throw-away ImageLscPanel that measures against a 10x10 indexed
   * image, then prints into an ARGB image of the preferred size.
   */
  public static Image renderImage(LscTemplate template, double zoom) {
    Map renderers = new HashMap();
    renderers.put(LscElementType.INSTANCE, new InstanceLineRenderer());
    renderers.put(LscElementType.MESSAGE, new MessageRenderer(LscElementType.MESSAGELABEL));
    renderers.put(LscElementType.MESSAGELABEL, new MessageLabelRenderer(Main.displayOptions));
    renderers.put(LscElementType.UPDATE, new UpdateRenderer());
    renderers.put(LscElementType.CONDITION, new ConditionRenderer());
    renderers.put(LscElementType.PRECHART, new PrechartRenderer());
    final Graphics graphics =
        new BufferedImage(
            10,
            10,
            BufferedImage.TYPE_BYTE_INDEXED).getGraphics();
    ElementView view = new ImageLscPanel(renderers,
        Main.displayOptions,
        graphics);
    view.setVisible(true);
    view.setZoom(zoom);
    view.setDocument(template.getDocument());
    view.setTemplate(template);
    Dimension size = view.getPreferredSize();
    Image image =
        new BufferedImage((int)size.getWidth(),
            (int)size.getHeight(),
            BufferedImage.TYPE_INT_ARGB_PRE);
    view.print(image.getGraphics());
    // Clearing the document detaches the painters, so the view can be dropped.
    view.setDocument((Document)null);
    return image;
  }

  @Override
  public final void paintElement(int index, Graphics2D g) {
    final LscElementType kind = getElementKind(index);
    // Kinds switched off in visibleKinds are skipped without drawing anything.
    if (visibleKinds[kind.ordinal()]) ((ElementPainter)painters.get(kind)).paintElement(
        model,
        index,
        g);
  }

  public final LscElementType getElementKind(
    int index) {
    // Class.cast throws if the model reports a kind that is not an LscElementType.
    return LscElementType.class.cast(model.getKindOf(index));
  }

  @Override
  public final boolean isNotPrechart(int index) {
    return getElementKind(index) != LscElementType.PRECHART;
  }

  /**
   * Returns input, raised to 20 units past the deepest y of any non-instance element when that is
   * larger. For example, elements at y 150 and 300 with input 210 give 320; with no such elements,
   * input is returned unchanged.
   */
  @Override
  public int getInstanceLength(int input) {
    int size = model.size, count = 0, max = 0, y = 0;
    for (int i = 0; i < size; i++) {
      Element inst = (Element)elementAt(i);
      if (!(inst instanceof InstanceLine)) {
        count++;
        if ((y = inst.getY()) > max) max = y;
      }
    }
    if (count != 0) {
      int minimumLength = max + 20;
      if (input < minimumLength) return minimumLength;
      else return input;
    }
    else return input;
  }

  @Override
  public void populateInstance(AbstractTemplate template) {
    rendererOf(LscElementType.INSTANCE).refreshElements(template);
  }

  @Override
  public void populatePrechart(AbstractTemplate template) {
    rendererOf(LscElementType.PRECHART).refreshElements(template);
  }

  @Override
  public void populateCondition(AbstractTemplate template) {
    rendererOf(LscElementType.CONDITION).refreshElements(template);
  }

  @Override
  public int getPrechartIndex() {
    // Returns the index of the first prechart, or -1; addInstanceLine and removeInstanceLine treat
    // -1 as having no prechart and do nothing.
    int size = model.size;
    for (int i = 0; i < size; i++) {
      if (getElementKind(i) == LscElementType.PRECHART) return i;
    }
    return -1;
  }

  @Override
  public Prechart getPrechart() {
    int size = model.size;
    for (int i = 0; i < size; i++) {
      if (getElementKind(i) == LscElementType.PRECHART) return (Prechart)elementAt(i);
    }

    return null;
  }

  @Override
  public void addInstanceLine(
    int prechartIndex,
    InstanceLine instanceLine) {
    if (prechartIndex >= 0) {
      ((Prechart)elementAt(prechartIndex)).add(instanceLine);
      // The prechart renderer is refreshed from the line's template so the prechart reflects the
      // added line.
      rendererOf(LscElementType.PRECHART).refreshElements(instanceLine.getTemplate());
    }
  }

  @Override
  public void removeInstanceLine(
    int prechartIndex,
    InstanceLine instanceLine) {
    if (prechartIndex >= 0) {
      ((Prechart)elementAt(prechartIndex)).remove(instanceLine);
      rendererOf(LscElementType.PRECHART).refreshElements(instanceLine.getTemplate());
    }
  }

  @Override
  public ArrayList getConditionsOf(
    Node instanceLine) {
    // Collects the conditions whose anchors contain the node, in model order; the list is empty if
    // none match.
    ArrayList tmp = new ArrayList();
    int size = model.size;
    for (int i = 0; i < size; i++) {
      if (getElementKind(i) == LscElementType.CONDITION) {
        if (((Condition)elementAt(i)).getAnchors().contains(instanceLine)) tmp.add((Condition)elementAt(i));
      }
    }
    return tmp;
  }

  @Override
  public Update getUpdateOf(Node condition) {
    int size = model.size;
    for (int i = 0; i < size; i++) {
      // The condition is compared by identity, and the first match is returned.
      if (getElementKind(i) == LscElementType.UPDATE && ((Update)elementAt(i)).anchoredToCondition == condition) return (Update)elementAt(i);
    }
    return null;
  }

  @Override
  public Update getAnchoredToConditionUpdate(
    Condition condition,
    InstanceLine instance) {
    // Finds the first update anchored to both the condition and the instance by identity, calls
    // remove on it and then returns it; returns null if none match.
    int size = model.size;
    for (int i = 0; i < size; i++) {
      if (getElementKind(i).equals(LscElementType.UPDATE)) {
        Update update = (Update)elementAt(i);
        if (update.getAnchoredToCondition() == condition && update.getAnchor() == instance) {
          update.remove();
          return update;
        }
      }
    }
    return null;
  }

  @Override
  public void setAnchorToUpdate(
    InstanceLine instance,
    Condition condition) {
    int size = model.size;
    // Only the first update anchored to the condition is re-anchored, because break ends the scan.
    for(int i = 0; i < size; i++) if(getElementKind(i).equals(LscElementType.UPDATE)) {
      Update update = (Update)elementAt(i);
      if(update.getAnchoredToCondition() == condition) {
        update.setAnchor(instance);
        break;
      }
    }
  }

  @Override
  public ArrayList getMaxSimregions(ArrayList simregions) {
    // Builds one point per instance line in model order, at that line's x and 40 units below the
    // deepest simregion passed in. The same y is used for every line; for example, simregions at y
    // 80 and 120 give (x, 160), and an empty list gives y 40.
    ArrayList maxSimregions = new ArrayList();
    int size = model.size;
    for (int i = 0; i < size; i++) {
      Element element = (Element)elementAt(i);
      if (element instanceof InstanceLine) {
        int x = element.getX();
        int max = 0;
        for (Iterator iter = simregions.iterator(); iter.hasNext();) {
          Simregion simregion = (Simregion)iter.next();
          if (simregion.getY() > max) {
            max = simregion.getY();
          }
        }
        maxSimregions.add(new Point(x, max + 40));
      }
    }
    return maxSimregions;
  }

  @Override
  public final Enum kindAt(int elementIndex) {
    // Maps a kind ordinal to its kind; with eight kinds, any index outside 0..7 throws.
    return LscElementType.copyValues()[elementIndex];
  }

  @Override
  public Enum getElementKindEnum(int elementIndex) {
    return getElementKind(elementIndex);
  }
}
