/*
 * Walks a template and passes each visited InstanceLine to the owning InstanceLineRenderer's
 * refreshElement, updating lines already in its model.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.InstanceLine;

final class InstanceLineRefreshVisitor extends AbstractVisitor {
    private InstanceLineRenderer owner;
    InstanceLineRefreshVisitor (InstanceLineRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final void visitInstanceLine(InstanceLine element) {
        owner.refreshElement(element);
    }
}
