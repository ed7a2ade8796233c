/*
 * Paints a chart's conditions and keeps them registered through a ChartListener. Attaching listens
 * to the condition and instance prototypes and to the chart's commands. Refreshing updates each
 * Condition child, and detaching stops the listener. Drawing and bounds both centre on
 * ChartListener.centre, so the hexagon and its box follow a dragged condition.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Condition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Draws a condition as a hexagon at its "y" across its instance lines, centred on the first, with
 * its text; a cold condition is dashed.
 */
public final class ConditionRenderer extends ElementRenderer {
    private final ChartListener listener = new ChartListener(this);

    public ConditionRenderer() {
        super(14);
    }

    @Override
    public final void drawElement(ElementModel model, int index, Graphics2D g) {
        Condition c = (Condition) model.elements[index];
        int x = ChartListener.centre(c), y = c.getY(), w = c.getWidth();
        // The hexagon is 20 narrower than the width and 20 high; with x 100 and width 80 it spans
        // x 70 to 130 and y-10 to y+10.
        Polygon shape = new HexagonShape(x - w / 2 + 10, y - 10, w - 20, 20);
        g.setColor(Color.WHITE);
        // The white fill covers whatever was painted beneath the shape.
        g.fill(shape);
        g.setColor(resolveColor(model, index, c.getColor()));
        g.setStroke(c.isHot() ? new BasicStroke() : MessageRenderer.DASHED);
        g.draw(shape);
        // Resets the stroke so the dash does not carry over to the text or later painting.
        g.setStroke(new BasicStroke());
        String text = String.valueOf(c.getPropertyValue("condition"));
        g.setFont((Font) c.getProperty("condition").getPropertyValue("font"));
        FontMetrics fm = g.getFontMetrics();
        // Centres the text on x and, by half the ascent, roughly on y.
        g.drawString(text, x - fm.stringWidth(text) / 2, y + fm.getAscent() / 2 - 1);
    }

    @Override
    public final void computeBounds(ElementModel model, Element element, int index) {
        Condition c = (Condition) element;
        int x = ChartListener.centre(c), w = c.getWidth();
        // The bounds reach 2 past each side of the full width and 12 above and below y, enclosing
        // the narrower drawn hexagon.
        model.setBounds(index, x - w / 2 - 2, c.getY() - 12, x + w / 2 + 2, c.getY() + 12);
    }

    @Override
    public final void attachElement(Element template) {
        listener.listen(template, (Element) template.getPropertyValue("#condition"),
                (Element) template.getPropertyValue("#instance"));
    }

    @Override
    public final void detachElement(Element template) {
        // stop drops every prototype listener and the command listener, whichever template is
        // passed.
        listener.stop();
    }

    @Override
    public final void addElements(AbstractTemplate template) {
        // Adding and refreshing are the same pass over the Condition children.
        refreshElements(template);
    }

    @Override
    public final void refreshElements(AbstractTemplate template) {
        ChartListener.each(template, Condition.class, this::updateElement);
    }
}
