/*
 * Walks a template and hands each Cut it visits to the owning CutRenderer's addElement, so cuts
 * enter that renderer's model.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Cut;

final class CutBoundsVisitor extends AbstractVisitor {
    private CutRenderer owner;

    CutBoundsVisitor(CutRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final void visitCut(Cut element) {
        owner.addElement(element);
    }
}
