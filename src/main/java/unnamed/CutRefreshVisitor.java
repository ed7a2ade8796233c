/*
 * Walks a template and passes each visited Cut to the owning CutRenderer's refreshElement, so cuts
 * already in its model are brought up to date.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Cut;

final class CutRefreshVisitor extends AbstractVisitor {
    private CutRenderer owner;

    CutRefreshVisitor(CutRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final void visitCut(Cut element) {
        owner.refreshElement(element);
    }
}
