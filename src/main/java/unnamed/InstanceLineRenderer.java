/*
 * Draws each instance line as a head box with its name, a dashed lifeline hanging from the head
 * and a filled bar at the foot, and supplies matching hit tests and bounds. All geometry comes
 * from positionX, a fixed head height and the line's length, with the head widened to fit the name
 * in its font. attachElement and detachElement add and remove one shared InstanceLineListener on
 * the element's underlying instance and its x, y and name properties. Edits to those then come
 * back as add, remove and refresh calls.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public final class InstanceLineRenderer
  extends ElementRenderer
  implements LscConstants {
  /**
   * These are sizes in diagram units: head box height, smallest head width, and the width and
   * height of the foot bar.
   */
  private int headHeight = 20, minWidth = 60, barWidth = 50, barHeight = 4;
  private EventListener listener = new InstanceLineListener(this);
  /**
   * A one-entry dash array gives 5-unit dashes separated by 5-unit gaps.
   */
  private float[] dashPattern = { 5.0f };
  private BasicStroke dashedStroke =
    new BasicStroke(1.0f,
        BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_MITER,
        10.0f,
        dashPattern,
        0.0f);

  public InstanceLineRenderer() {
    super(12);
  }

  private static int lineLength(InstanceLine instance) {
    // A line without a set length is drawn 210 units long.
    if (instance.getLength() != null) return (int)instance.getLength();
    else return 210;
  }

  private int labelWidth(
    String name,
    Font font) {
    // The label width is the text width plus 10 units of padding, never less than minWidth. For
    // example, a 30-wide name gives 60 and a 90-wide name gives 100. Text is measured with the
    // view's getGraphics, which the image and vector panels override.
    int width =
      LscElement.getWidth(name, font, (Graphics2D)view.getGraphics()) + 10;
    return width > minWidth ? width : minWidth;
  }

  @Override
  public final void drawElement(
    ElementModel model,
    int index,
    Graphics2D graphics) {
    InstanceLine instance = (InstanceLine)model.elements[index];
    int x = positionX(instance), y = 0,
      length = lineLength(instance);
    Color col =
      colorFor(model,
          index,
          (Color)instance.getPropertyValue("color")), lineCol =
      colorFor(model, index, INSTANCE_LINE_COL);
    // Selection takes precedence over emphasis, and both fill the head white.
    if (model.isSelected(index)) {
      col = Color.white;
      lineCol = SELECTED_COL;
    }
    else if (model.isEmphasized(index)) {
      col = Color.white;
      lineCol = EMPH_COL;
    }
    graphics.setStroke(dashedStroke);
    graphics.setColor(lineCol);
    // The lifeline runs from y 10, the bottom of the head, to 10 plus length; the compound
    // assignments leave y at the lifeline's end, where the bar is filled.
    graphics.drawLine(x, y += headHeight / 2, x, y += length);
    graphics.setStroke(new BasicStroke());
    graphics.fillRect(x - barWidth / 2, y, barWidth, barHeight);
    Font font = (Font)instance.getProperty("name").getPropertyValue("font");
    String name = (String)instance.getPropertyValue("name");
    graphics.setFont(font);
    FontMetrics fm = graphics.getFontMetrics();
    Rectangle2D rect = fm.getStringBounds(name, graphics);
    int textWidth = (int)rect.getWidth();
    // This is the same width rule as labelWidth, but measured with the graphics being drawn on.
    int width = textWidth + 10 > minWidth ? textWidth + 10 : minWidth;
    x -= width / 2;
    // The head box is centred on y 0, spanning -10 to 10.
    y = -headHeight / 2;
    graphics.setColor(col);
    graphics.fillRect(x, y, width, headHeight);
    graphics.setColor(lineCol);
    graphics.drawRect(x, y, width, headHeight);
    // text is centred in the head box
    graphics.drawString(
      name,
      x + width / 2 - textWidth / 2,
      y
        + headHeight / 2
        + (int)(rect.getHeight() / 2)
        - 2);
  }

  @Override
  public final boolean hitTest(
    ElementModel model,
    int index,
    double x,
    double y) {
    InstanceLine instance = (InstanceLine)model.elements[index];
    int ax = positionX(instance), ay = 0;
    // The head is hit within half the label width horizontally and within 10 units of y 0.
    if (Math.abs(x - ax)
        <= labelWidth(
            (String)instance.getPropertyValue("name"),
            (Font)instance.getProperty("name").getPropertyValue("font"))
            / 2
      && Math.abs(y) <= headHeight / 2) return true;
    // The lifeline is hit within 4 units; ptSegDistSq returns the squared distance, so the limit
    // is 16.0.
    if (Line2D.ptSegDistSq(ax, ay + headHeight / 2, ax, ay + headHeight / 2
          + lineLength(instance), x, y)
        <= 16.0) return true;
    else if ((Math.abs(x - ax) <= barWidth / 2) && (Math.abs(y
        -
        (ay + (headHeight / 2) + lineLength(instance) + barHeight / 2))
        <= barHeight / 2)) return true;
    else return false;
  }

  @Override
  public final void attachElement(Element element) {
    // The listener goes on the element's "#instance" value rather than on the element, so
    // detachElement must remove it from those same four objects.
    Element instance = (Element)element.getPropertyValue("#instance");
    instance.addListener(listener);
    instance.getProperty("x").addListener(listener);
    instance.getProperty("y").addListener(listener);
    instance.getProperty("name").addListener(listener);
  }

  @Override
  public final void detachElement(Element element) {
    LscElement instance = (LscElement)element.getPropertyValue("#instance");
    instance.removeListener(listener);
    instance.getProperty("x").removeListener(listener);
    instance.getProperty("y").removeListener(listener);
    instance.getProperty("name").removeListener(listener);
  }

  @Override
  public final void computeBounds(
    ElementModel model,
    Element instance,
    int index) {
    Font f = (Font)instance.getProperty("name").getPropertyValue("font");
    int w =
      labelWidth((String)instance.getPropertyValue("name"), f);
    // For example, at x 100 with a 60-wide head and length 210, the bounds are left 68, top -12,
    // right 132 and bottom 224, the bottom edge of the bar.
    double x = positionX(instance) - w / 2;
    double y = -headHeight / 2;
    model.setBounds(index,
        x - 2,
        y - 2,
        x + w + 2,
        y + headHeight + lineLength((InstanceLine)instance) + barHeight);
  }

  @Override
  public final void setHighlighted(
    ElementModel model,
    int index,
    boolean highlight) {
    // The flag is set first, and then the view invalidates that index so its region is redrawn.
    model.markHighlighted(index, highlight);
    view.invalidateElement(index);
  }

  @Override
  public final void addElements(AbstractTemplate template) {
    template.acceptSafe(new InstanceLineAttachVisitor(this));
  }

  @Override
  public final void refreshElements(AbstractTemplate template) {
    template.acceptSafe(new InstanceLineRefreshVisitor(this));
  }
}
