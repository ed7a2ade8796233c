package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.awt.Graphics2D;

/**
 * A handle on an edge at the point arrowX, arrowY near one of its ends; it shows while the edge is
 * selected and is dragged to move that end to another location or branch point.
 */
public abstract class EdgeDecorationBase extends ElementRenderer {
    /**
     * The handle is a 6-pixel square; the hit test and the box reach one pixel further.
     */
    private static final int SIZE = 3;

    public EdgeDecorationBase() {
        // Layer 14; layers paint in ascending order.
        super(14);
    }

    public abstract int arrowX(Element edge);

    public abstract int arrowY(Element edge);

    /** Adds the edge. */
    public void attachElement(Node edge) {
        addElement(edge);
    }

    public void detachElement(Node edge) {
        removeElement(edge);
    }

    /** Refreshes an edge, or the edges at a moved location or branch point. */
    public void refresh(Element element) {
        // For a location or branch point, this refreshes every edge of the same template that
        // starts or ends at it. The search walks all the children.
        if (element instanceof Edge) {
            updateElement(element);
        } else if (element instanceof Node && element.getParent() instanceof AbstractTemplate) {
            for (Node n = ((Node) element.getParent()).getFirst(); n != null; n = n.getNext())
                if (n instanceof Edge && (((Edge) n).getSource() == element || ((Edge) n).getTarget() == element)) updateElement(n);
        }
    }

    @Override
    public void addAll(AbstractTemplate template) {
        for (Node n = template.getFirst(); n != null; n = n.getNext())
            if (n instanceof Edge) attachElement(n);
    }

    @Override
    public void updateAll(AbstractTemplate template) {
        for (Node n = template.getFirst(); n != null; n = n.getNext())
            if (n instanceof Edge) refresh(n);
    }

    /** Whether the edge the handle belongs to is selected. */
    private boolean isShown(ElementModel model, int i) {
        // The handle shares its element with the edge, which is registered under TRANSITION. There
        // is no handle when that entry is missing or unselected.
        int edge = model.indexOf(model.elements[i], LabelKind.TRANSITION);
        return edge >= 0 && model.isSelected(edge);
    }

    @Override
    public void draw(ElementModel model, int i, Graphics2D g) {
        if (!isShown(model, i)) return;
        Element e = (Element) model.elements[i];
        g.setColor(model.isHighlighted(i) ? EMPH_COL : SELECTED_COL);
        g.fillRect(arrowX(e) - SIZE, arrowY(e) - SIZE, 2 * SIZE, 2 * SIZE);
    }

    @Override
    public boolean hitTest(ElementModel model, int i, double x, double y) {
        Element e = (Element) model.elements[i];
        // A hidden handle cannot be hit.
        return isShown(model, i) && Math.abs(x - arrowX(e)) <= SIZE + 1 && Math.abs(y - arrowY(e)) <= SIZE + 1;
    }

    @Override
    public void getBounds(ElementModel model, Element e, int i) {
        // The box is kept even while the handle is hidden.
        int x = arrowX(e), y = arrowY(e);
        model.setBounds(i, x - SIZE - 1, y - SIZE - 1, x + SIZE + 1, y + SIZE + 1);
    }
}
