package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;

/**
 * Takes the listeners of an edge handle off the prototypes of the visited template.
 */
final class RemoveListenersVisitor extends AbstractVisitor {
    private AbstractEdgeArrow arrow;

    RemoveListenersVisitor(AbstractEdgeArrow arrow) {
        this.arrow = arrow;
    }

    @Override
    public final void visitTemplate(AbstractTemplate t) {
        // Only templates are handled here, and other visited parts keep the visitor's default
        // behaviour.
        arrow.removeListeners(t);
    }
}
