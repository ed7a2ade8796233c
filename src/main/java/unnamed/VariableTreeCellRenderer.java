/*
 * Draws variable tree rows with the default renderer, whose text comes from each node's toString.
 * It adds the process icon only to Process nodes and clears the default icon on every other row.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class VariableTreeCellRenderer extends DefaultTreeCellRenderer {
	
	public final Component getTreeCellRendererComponent(JTree tree, Object value,
														boolean selected,
														boolean expanded,
														boolean leaf,
														int row,
														boolean f) {
		JLabel cell = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, f);
		if (((ExplorerNode)value).getKind() == NodeKind.Process)
			cell.setIcon(VariableTree.processIcon);
		else 
			cell.setIcon(null);
		
		return this;
	}
}
