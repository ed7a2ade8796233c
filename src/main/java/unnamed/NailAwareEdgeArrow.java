/*
 * Arrow whose tail is the edge source and whose head is the first nail, or the target when the
 * edge has no nails, so the arrow follows the first drawn segment.
 */
package unnamed;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

public final class NailAwareEdgeArrow extends AbstractEdgeArrow {
    @Override
    protected final Element tailElement(Edge edge) {
        return edge.getSource();
    }

    @Override
    protected final Element headElement(Edge edge) {
        Node nail;
        return (nail = edge.getFirst()) == null ? (Node) edge.getTarget() : nail;
    }
}
