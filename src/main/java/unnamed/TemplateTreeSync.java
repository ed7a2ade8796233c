package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Scrolls the project tree to the node that gets selected, also when the selection comes from
 * elsewhere (a new template, a problem).
 */
final class TemplateTreeSync implements TreeSelectionListener {
    private final TemplateTree tree;

    TemplateTreeSync(TemplateTree tree) {
        this.tree = tree;
        tree.addTreeSelectionListener(this);
    }

    @Override
    public final void valueChanged(TreeSelectionEvent e) {
        if (e.getNewLeadSelectionPath() != null) tree.scrollPathToVisible(e.getNewLeadSelectionPath());
    }
}
