package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a node of the project tree by the property its "#tree.label" names, with the icon of its
 * kind of template.
 */
public final class TemplateCellRenderer extends DefaultTreeCellRenderer {
    public TemplateCellRenderer() {
        setSize(0, TemplateTree.iconSize + 4);
    }

    /** The text of a tree node. */
    static String label(Object value) {
        if (!(value instanceof Element)) return String.valueOf(value);
        Object key = ((Element) value).getPropertyValue("#tree.label");
        Object text = key == null ? null : ((Element) value).getPropertyValue((String) key);
        return text == null ? "" : text.toString();
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, label(value), selected, expanded, leaf, row, hasFocus);
        if (value instanceof Template) setIcon(TemplateTree.timedIcon);
        else if (value instanceof LscTemplate) setIcon(TemplateTree.lscIcon);
        return this;
    }
}
