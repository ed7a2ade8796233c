/*
 * Listener registered on a nail and on its x and y properties. Any property change refreshes the
 * arrow for the property's parent's parent, and an insertion or removal refreshes it for the node
 * o that the event reports.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class PropertyChangeListener2 extends AbstractEventListener {
    private AbstractEdgeArrow arrow;

    PropertyChangeListener2(AbstractEdgeArrow arrow) {
        this.arrow = arrow;
    }

    @Override
    public final void propertyChanged(Property o, String s1, Object s2,
                                      Object s3) {
        Element e = o.getParent().getParent();
        arrow.refresh(e);
    }

    @Override
    public final void afterInsertion(Node o, Node s1) {
        arrow.refresh(o);
    }

    @Override
    public final void afterRemoval(Node o, Node s1) {
        arrow.refresh(o);
    }

    // override nothing else
}
