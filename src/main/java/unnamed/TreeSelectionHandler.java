/*
 * Tree selection listener that puts the selected node's form scroll pane in the top of the
 * composer's split pane; every tree node is expected to be a FormNode. When the selection is
 * cleared, the current form stays.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionHandler implements TreeSelectionListener {
    private QueryListWindow composer;

    TreeSelectionHandler(QueryListWindow composer) {
        this.composer = composer;
    }

    public final void valueChanged(TreeSelectionEvent event) {
        FormNode node;
        if ((node = (FormNode)this.composer.tree.getLastSelectedPathComponent()) == null) {
            return;
        } else {
            // The divider position is saved and restored around the swap so the user's split stays
            // where it was.
            int dividerLocation = this.composer.splitPane.getDividerLocation();
            this.composer.splitPane.setTopComponent(node.scrollPane);
            this.composer.splitPane.setDividerLocation(dividerLocation);
        }
    }
}
