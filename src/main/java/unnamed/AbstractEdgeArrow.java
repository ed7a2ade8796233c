/*
 * Computes where an edge's arrow is drawn and keeps listeners on the model so the arrow is
 * refreshed when its ends move. arrowX and arrowY step a fixed distance from the tail element
 * towards the head element, and subclasses choose which elements those are. attachTemplate and
 * detachTemplate walk a template with visitors that call addListeners and removeListeners on each
 * element. The three listener objects are created once in the constructor, so removeListeners can
 * unregister the same instances that addListeners registered.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;

public abstract class AbstractEdgeArrow extends EdgeDecorationBase {
    /**
     * Created once per arrow and shared by every edge it watches, so removal finds the same
     * instance that was added.
     */
    private EventListener nodeListener;
    private EventListener nailListener;
    private EventListener positionListener;

    protected abstract Element tailElement(Edge e);

    protected abstract Element headElement(Edge e);

    public AbstractEdgeArrow() {
        nodeListener = new NodeChangeListener(this);
        nailListener = new PropertyChangeListener2(this);
        positionListener = new PositionListener(this);
    }

    @Override
    public final int arrowX(Element src) {
        // Distance in model units from the tail centre to the arrow point: 18 by default, 11 when
        // the tail is a branch point.
        int arrowLen = 18;

        Edge e = (Edge) src;
        Element h, t;
        h = headElement(e);
        t = tailElement(e);

        // shorter offset when leaving a branch point
        if(t instanceof BranchPoint)
            arrowLen = 11;

        int x = t.getX();
        int y = t.getY();

        int destx = h.getX();
        int desty = h.getY();

        double dx = destx - x, dy = desty - y, dlength;

        // Example: tail (0,0) and head (30,40) give length 50, so x = 0 + 18/50*30 = 10.8,
        // truncated to 10; when head and tail coincide the length is 0 and the tail x is returned,
        // avoiding a division by zero.
        if ((dlength = Math.sqrt(dx * dx + dy * dy)) > 0.0) {
            return (int) (x + arrowLen / dlength * dx);
        } else {
            return x;
        }
    }

    @Override
    public final int arrowY(Element src) {
        int arrowLen = 18;

        Edge e = (Edge) src;
        Element h, t;
        h = headElement(e);
        t = tailElement(e);

        // shorter offset when leaving a branch point
        if(t instanceof BranchPoint)
            arrowLen = 11;

        int x = t.getX();
        int y = t.getY();

        int destx = h.getX();
        int desty = h.getY();

        double dx = destx - x, dy = desty - y, dlength;

        // Same step as arrowX on the y axis: tail (0,0) and head (30,40) give 0 + 18/50*40 = 14.4,
        // truncated to 14.
        if ((dlength = Math.sqrt(dx * dx + dy * dy)) > 0.0) {
            return (int) (y + arrowLen / dlength * dy);
        } else {
            return y;
        }
    }

    @Override
    public final void attachTemplate(AbstractTemplate t) {
        t.acceptSafe(new AddListenersVisitor(this));
    }

    @Override
    public final void detachTemplate(AbstractTemplate t) {
        t.acceptSafe(new RemoveListenersVisitor(this));
    }

    @Override
    public final void addListeners(Element t) {
        Element src, trg, nail;
        // The element t links to its parts through these property names; t is then reassigned to
        // the "#edge" element, so the node listener is registered on the edge rather than on the
        // element passed in.
        src = (Element) t.getPropertyValue("#location");
        trg = (Element) t.getPropertyValue("#branchpoint");
        nail = (Element) (t = (Element) t.getPropertyValue("#edge")).getPropertyValue("#nail");

        t.addListener(nodeListener);
        // The nail listener goes both on the nail node and on its x and y properties, so a
        // structural change to the nail and a move of it both reach the arrow.
        nail.addListener(nailListener);
        nail.getProperty("x").addListener(nailListener);
        nail.getProperty("y").addListener(nailListener);
        // Coordinate changes of the location and of the branch point reach the position listener.
        src.getProperty("x").addListener(positionListener);
        src.getProperty("y").addListener(positionListener);
        trg.getProperty("x").addListener(positionListener);
        trg.getProperty("y").addListener(positionListener);
    }

    @Override
    public final void removeListeners(Element t) {
        Element src, trg, nail;
        src = (Element) t.getPropertyValue("#location");
        trg = (Element) t.getPropertyValue("#branchpoint");
        nail = (Element) (t = (Element) t.getPropertyValue("#edge")).getPropertyValue("#nail");

        // Must mirror addListeners property by property; a registration without a matching removal
        // here would keep the arrow listening after detachTemplate.
        t.removeListener(nodeListener);
        nail.removeListener(nailListener);
        nail.getProperty("x").removeListener(nailListener);
        nail.getProperty("y").removeListener(nailListener);
        src.getProperty("x").removeListener(positionListener);
        src.getProperty("y").removeListener(positionListener);
        trg.getProperty("x").removeListener(positionListener);
        trg.getProperty("y").removeListener(positionListener);
    }
}
