/*
 * Draws data-series leaves of a JTree as check boxes and every other node as the default label.
 * One check box instance is reused on each call, so every leaf property it shows is set again
 * before it is returned.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class DataSeriesCellRenderer extends DefaultTreeCellRenderer {
   private JCheckBox checkBox = new JCheckBox();

   public DataSeriesCellRenderer() {
      this.checkBox.setFont(this.getFont());
      this.checkBox.setBackground(this.getBackground());
      this.checkBox.setForeground(this.getForeground());
      this.checkBox.setBorder(BorderFactory.createLineBorder(this.getBorderSelectionColor()));
      this.checkBox.setToolTipText("Double-click to add/remove this dataset");
   }

   @Override
   public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean focused) {
      // Runs first so that getText() below already holds the node's display text.
      super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, focused);
      if (leaf && value instanceof DataSeriesNode) {
         DataSeriesNode seriesNode = (DataSeriesNode)value;
         this.checkBox.setSelected(seriesNode.isSelected());
         this.checkBox.setText(this.getText());
         this.checkBox.setFocusable(true);
         this.checkBox.setFocusPainted(focused);
         // The highlight follows keyboard focus, not selection: a focused leaf gets the border and
         // the selection background.
         if (focused) {
            this.checkBox.setBorderPainted(true);
            this.checkBox.setBackground(this.getBackgroundSelectionColor());
         } else {
            this.checkBox.setBorderPainted(false);
            this.checkBox.setBackground(this.getBackgroundNonSelectionColor());
         }

         return this.checkBox;
      } else {
         return this;
      }
   }
}
