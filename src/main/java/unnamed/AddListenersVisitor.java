package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;

/**
 * Puts the listeners of an edge handle on the prototypes of the visited template.
 */
final class AddListenersVisitor extends AbstractVisitor {
    private AbstractEdgeArrow arrow;

    AddListenersVisitor(AbstractEdgeArrow arrow) {
        this.arrow = arrow;
    }

    @Override
    public final void visitTemplate(AbstractTemplate t) {
        // Only visitTemplate is overridden, so only templates get the handle's listeners.
        arrow.addListeners(t);
    }
}
