/*
 * Visitor that adds one to the owning diagram's traceCount per edge visited; countEdges zeroes it
 * first and reads it afterwards.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeCounter extends AbstractVisitor {
    private TemplateDiagram owner;

    EdgeCounter(TemplateDiagram d) {
        owner = d;
    }


    @Override
    public final void visitEdge(Edge lhs) {
        owner.traceCount += 1;
    }
}
