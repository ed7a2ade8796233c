/*
 * Paints branch points as filled circles in the element model and keeps the model in step with the
 * template. addAll registers the existing branch points. One listener on the template's
 * "#branchpoint" element then adds, removes and updates elements as nodes are inserted, removed or
 * changed. draw, hitTest and getBounds all use RADIUS, so the clickable area and the bounds match
 * the painted circle.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.awt.Graphics2D;

/**
 * Paints the branch points of a template as small filled circles.
 */
public final class BranchPointPainter extends ElementRenderer {
    private static final int RADIUS = 4;

    private final EventListener listener = new AbstractEventListener() {
        @Override
        public void afterInsertion(Node parent, Node child) {
            addElement(child);
        }

        @Override
        public void beforeRemoval(Node parent, Node child) {
            removeElement(child);
        }

        @Override
        public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
            // A changed property refreshes the element that owns it.
            updateElement(property.getParent());
        }
    };

    public BranchPointPainter() {
        super(10);
    }

    @Override
    public void addAll(AbstractTemplate template) {
        for (Node n = template.getFirst(); n != null; n = n.getNext())
            if (n instanceof BranchPoint) addElement(n);
    }

    @Override
    public void addListeners(Element template) {
        ((Element) template.getPropertyValue("#branchpoint")).addListener(listener);
    }

    @Override
    public void removeListeners(Element template) {
        ((Element) template.getPropertyValue("#branchpoint")).removeListener(listener);
    }

    @Override
    public void draw(ElementModel model, int i, Graphics2D g) {
        Element b = (Element) model.elements[i];
        g.setColor(resolveColor(model, i, b.getColor()));
        // fillOval takes the top-left corner, so subtracting RADIUS centres an 8-pixel circle on
        // the point.
        g.fillOval(b.getX() - RADIUS, b.getY() - RADIUS, 2 * RADIUS, 2 * RADIUS);
    }

    @Override
    public boolean hitTest(ElementModel model, int i, double x, double y) {
        Element b = (Element) model.elements[i];
        // A click counts up to two pixels outside the circle: with RADIUS 4, a point 6 away hits
        // and one 6.1 away misses.
        return Math.hypot(x - b.getX(), y - b.getY()) <= RADIUS + 2;
    }

    @Override
    public void getBounds(ElementModel model, Element b, int i) {
        // The bounds add one pixel beyond the radius; a point at (50,50) gives 45,45 to 55,55.
        model.setBounds(i, b.getX() - RADIUS - 1, b.getY() - RADIUS - 1, b.getX() + RADIUS + 1, b.getY() + RADIUS + 1);
    }
}
