/*
 * Paints each nail as a filled dot centred on its position, coloured from its parent edge through
 * resolveColor, with the hit area and bounds taken around the same centre. The template-wide and
 * per-edge renderer calls are passed on to four abstract hooks, while the nail methods hand single
 * nails to the element list of ElementRenderer.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;

import java.awt.Graphics2D;

/**
 * Paints the nails (bend points) of the edges as small dots; the subclass keeps the listeners.
 */
public abstract class NailManagerBase extends ElementRenderer {
    /**
     * Dot radius in pixels: a nail at (10, 10) fills 8..12, is hit within distance 4 and gets
     * bounds 7..13.
     */
    private static final int RADIUS = 2;

    public NailManagerBase() {
        super(14);
    }

    public abstract void addTemplate(AbstractTemplate t);

    public abstract void updateTemplate(AbstractTemplate t);

    public abstract void attachEdge(Element template);

    public abstract void detachEdge(Element template);

    @Override
    public final void addAll(AbstractTemplate t) {
        addTemplate(t);
    }

    @Override
    public final void updateAll(AbstractTemplate t) {
        updateTemplate(t);
    }

    @Override
    public final void addListeners(Element template) {
        attachEdge(template);
    }

    @Override
    public final void removeListeners(Element template) {
        detachEdge(template);
    }

    public final void addNail(Nail nail) {
        addElement(nail);
    }

    public final void removeNail(Nail nail) {
        removeElement(nail);
    }

    public final void updateNail(Nail nail) {
        updateElement(nail);
    }

    /** Refreshes a nail whose position changed. */
    public final void updateEdge(Element nail) {
        updateElement(nail);
    }

    @Override
    public void draw(ElementModel model, int i, Graphics2D g) {
        Element n = (Element) model.elements[i];
        // A nail with no parent passes null as its own colour to resolveColor.
        g.setColor(resolveColor(model, i, n.getParent() == null ? null : n.getParent().getColor()));
        g.fillOval(n.getX() - RADIUS, n.getY() - RADIUS, 2 * RADIUS, 2 * RADIUS);
    }

    @Override
    public boolean hitTest(ElementModel model, int i, double x, double y) {
        Element n = (Element) model.elements[i];
        // The test is a circle of radius RADIUS + 2 around the centre, not a box.
        return Math.hypot(x - n.getX(), y - n.getY()) <= RADIUS + 2;
    }

    @Override
    public void getBounds(ElementModel model, Element n, int i) {
        model.setBounds(i, n.getX() - RADIUS - 1, n.getY() - RADIUS - 1, n.getX() + RADIUS + 1, n.getY() + RADIUS + 1);
    }
}
