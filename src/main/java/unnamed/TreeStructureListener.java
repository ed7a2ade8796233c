/*
 * Rebuilds the owner's tree whenever a node is inserted, moved or removed, by calling refresh with
 * the repository's current document. After an insertion, the element that was selected before the
 * rebuild is selected again.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

final class TreeStructureListener extends AbstractEventListener {
    private DocumentTreeModel owner;
    TreeStructureListener(DocumentTreeModel owner) { this.owner = owner; }
    @Override
    public final void afterInsertion(Node parent, Node node) {
        // The selection is read before refresh, because refresh fires a structure-changed event,
        // and views answer that by dropping selections below the changed path.
        final Element current = (Element) owner.selectionModel.selected; // remember current selection
        owner.refresh((Document)owner.documentHolder.get());
        // restore the remembered selection after rebuilding the tree
        owner.selectionModel.select(current);
    }

    @Override
    public final void afterMove(Node parent, Node node) {
        owner.refresh((Document)owner.documentHolder.get());
    }

    @Override
    public final void afterRemoval(Node parent, Node node) {
        owner.refresh((Document)owner.documentHolder.get());
    }
}
