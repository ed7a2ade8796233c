package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * Renames a template in place in the project tree; the model stores the edited text as the name.
 */
final class TemplateCellEditor extends DefaultTreeCellEditor {
    TemplateCellEditor(TemplateTree tree, TemplateCellRenderer renderer) {
        super(tree, renderer);
    }

    @Override
    public final Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row) {
        return super.getTreeCellEditorComponent(tree, TemplateCellRenderer.label(value), selected, expanded, leaf, row);
    }
}
