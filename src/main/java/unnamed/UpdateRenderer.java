package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Draws an update as a box with its assignment text at its "y" on its instance line.
 */
public final class UpdateRenderer extends ElementRenderer {
    private final ChartListener listener = new ChartListener(this);

    public UpdateRenderer() {
        super(16);
    }

    private static Font font(Update u) {
        return (Font) u.getProperty("update").getPropertyValue("font");
    }

    private int width(Update u, FontMetrics fm) {
        return Math.max(40, fm.stringWidth(String.valueOf(u.getPropertyValue("update"))) + 10);
    }

    @Override
    public final void drawElement(ElementModel model, int index, Graphics2D g) {
        Update u = (Update) model.elements[index];
        g.setFont(font(u));
        FontMetrics fm = g.getFontMetrics();
        int x = ChartListener.centre(u), y = u.getY(), w = width(u, fm);
        g.setColor(Color.WHITE);
        g.fillRect(x - w / 2, y - 8, w, 16);
        g.setColor(resolveColor(model, index, u.getColor()));
        g.drawRect(x - w / 2, y - 8, w, 16);
        String text = String.valueOf(u.getPropertyValue("update"));
        g.drawString(text, x - fm.stringWidth(text) / 2, y + fm.getAscent() / 2 - 1);
    }

    @Override
    public final void computeBounds(ElementModel model, Element element, int index) {
        Update u = (Update) element;
        int x = ChartListener.centre(u), w = width(u, createGraphics().getFontMetrics(font(u)));
        model.setBounds(index, x - w / 2 - 2, u.getY() - 10, x + w / 2 + 2, u.getY() + 10);
    }

    @Override
    public final void attachElement(Element template) {
        listener.listen(template, (Element) template.getPropertyValue("#update"),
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
        ChartListener.each(template, Update.class, this::updateElement);
    }
}
