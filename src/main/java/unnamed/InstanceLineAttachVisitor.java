/*
 * Walks a template and passes each visited InstanceLine to the owning InstanceLineRenderer's
 * addElement, registering instance lines with that renderer.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.InstanceLine;

final class InstanceLineAttachVisitor extends AbstractVisitor {
    private InstanceLineRenderer owner;

    InstanceLineAttachVisitor(InstanceLineRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final void visitInstanceLine(InstanceLine element) {
        owner.addElement(element);
    }
}
