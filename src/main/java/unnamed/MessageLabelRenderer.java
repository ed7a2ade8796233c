/*
 * Each message's own text label is one element of the renderer's model. computeBounds and
 * drawElement both place it through position, so its hit box and its drawing agree. A label with a
 * numeric x keeps its stored coordinates. Otherwise it is centred between the source line and the
 * target line, or the message's own x when there is no target. attachElement gives the listener
 * the template, the message prototype, the label's x and y properties and the instance prototype.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Draws the text of a message, the label "message" of its own, at the label's own position or else
 * centred above the arrow. The labels show as the options show synchronisation labels.
 */
public final class MessageLabelRenderer extends ElementRenderer {
    private final ViewOptions options;
    private final ChartListener listener = new ChartListener(this);

    public MessageLabelRenderer(ViewOptions options) {
        super(20);
        this.options = options;
    }

    @Override
    protected boolean shouldShow() {
        return options.showSyncLabels;
    }

    private static String text(Property label) {
        // A null value shows as empty text, so a label without text measures zero wide.
        return label.getValue() == null ? "" : label.getValue().toString();
    }

    private FontMetrics metrics(Property label) {
        // Measures with the label's own font, the same font drawElement sets, so the bounds fit
        // the drawn text.
        return createGraphics().getFontMetrics((Font) label.getPropertyValue("font"));
    }

    /** The top left corner of the text. */
    private int[] position(Property label, FontMetrics fm) {
        Message m = (Message) label.getParent();
        if (label.getPropertyValue("x") instanceof Number) {
            return new int[] {getLabelX(label), getLabelY(label)};
        }
        // Example: a source at 100, a target at 300 and text 40 wide give x = 200 - 20 = 180. The
        // top lies 4 pixels plus one line height above the message's y.
        int source = m.getSource().getX(), target = m.getTarget() != null ? m.getTarget().getX() : m.getX();
        return new int[] {(source + target) / 2 - fm.stringWidth(text(label)) / 2,
                m.getY() - 4 - fm.getHeight()};
    }

    @Override
    public final void drawElement(ElementModel model, int index, Graphics2D g) {
        Property label = (Property) model.elements[index];
        g.setFont((Font) label.getPropertyValue("font"));
        int[] p = position(label, g.getFontMetrics());
        g.setColor(resolveColor(model, index, label.getParent().getColor()));
        // position gives the top of the text, so the ascent is added to reach the baseline that
        // drawString expects.
        g.drawString(text(label), p[0], p[1] + g.getFontMetrics().getAscent());
    }

    @Override
    public final void computeBounds(ElementModel model, Element element, int index) {
        Property label = (Property) element;
        FontMetrics fm = metrics(label);
        int[] p = position(label, fm);
        // The box adds one pixel of margin on every side of the text.
        model.setBounds(index, p[0] - 1, p[1] - 1, p[0] + fm.stringWidth(text(label)) + 1,
                p[1] + fm.getHeight() + 1);
    }

    @Override
    public final void attachElement(Element template) {
        Element message = (Element) template.getPropertyValue("#message");
        Property label = message.getProperty("message");
        listener.listen(template, message, label.getProperty("x"), label.getProperty("y"),
                (Element) template.getPropertyValue("#instance"));
    }

    @Override
    public final void detachElement(Element template) {
        listener.stop();
    }

    @Override
    public final void addElements(AbstractTemplate template) {
        refreshElements(template);
    }

    /** Only a message's own text is a label; one without shows none. */
    @Override
    public final void refreshElements(AbstractTemplate template) {
        ChartListener.each(template, Message.class, m -> updateElement(m.getLocalProperty("message")));
    }
}
