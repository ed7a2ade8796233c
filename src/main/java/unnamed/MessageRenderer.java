package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Message;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Draws a message as an arrow at its "y" from its source instance line to its target, dashed if the
 * message is cold; a message to its own line loops back to it. While it is drawn it has no target
 * yet and reaches to its own "x".
 */
public final class MessageRenderer extends ElementRenderer {
    /**
     * Dashes and gaps are 5 pixels each; this stroke is used for cold messages.
     */
    static final Stroke DASHED = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
            new float[] {5f}, 0f);
    private final LscElementType labelKind;
    private final ChartListener listener = new ChartListener(this);

    /** The label kind is the kind the message texts are shown as, selected with their messages. */
    public MessageRenderer(LscElementType labelKind) {
        super(18);
        this.labelKind = labelKind;
    }

    private static int[] ends(Message m) {
        // While no target is set, the far end is the message's own "x".
        return new int[] {m.getSource().getX(), m.getTarget() != null ? m.getTarget().getX() : m.getX()};
    }

    @Override
    public final void drawElement(ElementModel model, int index, Graphics2D g) {
        Message m = (Message) model.elements[index];
        int[] x = ends(m);
        // When the target lies left of the source or on the same line, the head points left.
        int y = m.getY(), dir = x[1] > x[0] ? 1 : -1;
        g.setColor(resolveColor(model, index, m.getColor()));
        g.setStroke(m.isHot() ? new BasicStroke() : DASHED);
        // A message to its own line goes 30 right, 10 down and back. The head sits at the lower
        // end and points into the line.
        if (x[0] == x[1]) {
            g.drawPolyline(new int[] {x[0], x[0] + 30, x[0] + 30, x[0]}, new int[] {y, y, y + 10, y + 10}, 4);
            y += 10;
        } else {
            g.drawLine(x[0], y, x[1], y);
        }
        // The head is filled with a plain stroke, even for a dashed message.
        g.setStroke(new BasicStroke());
        g.fillPolygon(new int[] {x[1], x[1] - 8 * dir, x[1] - 8 * dir}, new int[] {y, y - 4, y + 4}, 3);
    }

    @Override
    public final void computeBounds(ElementModel model, Element element, int index) {
        int[] x = ends((Message) element);
        int y = element.getY();
        boolean loop = x[0] == x[1];
        // Six pixels above and below cover the head's ±4, and a loop reaches 32 right and 16 down.
        // Example: ends 100 and 250 at y 80 give (98, 74) to (252, 86).
        model.setBounds(index, Math.min(x[0], x[1]) - 2, y - 6, loop ? x[0] + 32 : Math.max(x[0], x[1]) + 2,
                y + (loop ? 16 : 6));
    }

    @Override
    public final void setSelected(ElementModel model, int index, boolean selected) {
        super.setSelected(model, index, selected);
        // Selecting a message also selects its own label, of the given label kind.
        setRelatedSelected(labelKind, ((Message) model.elements[index]).getLocalProperty("message"), selected);
    }

    @Override
    public final void attachElement(Element template) {
        listener.listen(template, (Element) template.getPropertyValue("#message"),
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

    @Override
    public final void refreshElements(AbstractTemplate template) {
        ChartListener.each(template, Message.class, this::updateElement);
    }
}
