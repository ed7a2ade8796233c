package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/**
 * Draws the prechart as a dashed hexagon from its "y" down by its "height" (40 if it has none),
 * around the instance lines it covers. One that covers none is not drawn.
 */
public final class PrechartRenderer extends ElementRenderer {
    private final ChartListener listener = new ChartListener(this);

    public PrechartRenderer() {
        super(2);
    }

    /** Left, top, right and bottom of the hexagon, or null. */
    private static int[] box(Prechart p) {
        // Without anchors there is no hexagon: the prechart is not drawn and gets zero bounds.
        if (p.getAnchors().isEmpty()) {
            return null;
        }
        // Each covered line widens the box by 40 on either side, so lines at x 100 and 220 give
        // left 60 and right 260.
        int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
        for (InstanceLine line : p.getAnchors()) {
            left = Math.min(left, line.getX() - 40);
            right = Math.max(right, line.getX() + 40);
        }
        // A missing height, or one that is not a number, counts as 40.
        Object height = p.getPropertyValue("height");
        return new int[] {left, p.getY(), right, p.getY() + (height instanceof Number ? ((Number) height).intValue() : 40)};
    }

    @Override
    public final void drawElement(ElementModel model, int index, Graphics2D g) {
        int[] b = box((Prechart) model.elements[index]);
        if (b != null) {
            // the sides come to a point 10 further out, level with the middle
            int d = Math.min(10, (b[3] - b[1]) / 2), middle = (b[1] + b[3]) / 2;
            g.setColor(resolveColor(model, index, ((Prechart) model.elements[index]).getColor()));
            g.setStroke(MessageRenderer.DASHED);
            g.drawPolygon(new int[] {b[0] + d, b[2] - d, b[2], b[2] - d, b[0] + d, b[0]},
                    new int[] {b[1], b[1], middle, b[3], b[3], middle}, 6);
            // This sets a plain solid stroke for later drawing, not the stroke the graphics had
            // before.
            g.setStroke(new BasicStroke());
        }
    }

    @Override
    public final void computeBounds(ElementModel model, Element element, int index) {
        int[] b = box((Prechart) element);
        if (b == null) {
            // A prechart covering no lines takes up no area.
            model.setBounds(index, 0, 0, 0, 0);
        } else {
            // The bounds are the hexagon's box grown by 2 on every side.
            model.setBounds(index, b[0] - 2, b[1] - 2, b[2] + 2, b[3] + 2);
        }
    }

    @Override
    public final void attachElement(Element template) {
        // Only one template is listened to at a time, because detachElement stops the listener
        // whatever template it is given.
        listener.listen(template, (Element) template.getPropertyValue("#prechart"),
                (Element) template.getPropertyValue("#instance"));
    }

    @Override
    public final void detachElement(Element template) {
        listener.stop();
    }

    @Override
    public final void addElements(AbstractTemplate template) {
        // Adding updates every prechart of the template, the same as refreshing.
        refreshElements(template);
    }

    @Override
    public final void refreshElements(AbstractTemplate template) {
        ChartListener.each(template, Prechart.class, this::updateElement);
    }
}
