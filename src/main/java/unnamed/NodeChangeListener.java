/*
 * Listener created by AbstractEdgeArrow for the edge: an inserted node is attached to the arrow
 * and a removed node is detached before it goes, while a change of the edge's source or target
 * refreshes the arrow for that edge. Other events keep the base class behaviour.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;

final class NodeChangeListener extends AbstractEventListener {
    private AbstractEdgeArrow arrow;

    NodeChangeListener(AbstractEdgeArrow arrow) {
        this.arrow = arrow;
    }

    @Override
    public final void afterInsertion(Node o, Node s1) {
        arrow.attachElement(s1);
    }

    @Override
    public final void beforeRemoval(Node o, Node s1) {
        arrow.detachElement(s1);
    }

    @Override
    public final void edgeSourceChanged(Edge e, AbstractLocation old, AbstractLocation neew) {
        arrow.refresh(e);
    }

    @Override
    public final void edgeTargetChanged(Edge e, AbstractLocation old, AbstractLocation neew) {
        arrow.refresh(e);
    }
    // override nothing else
}
