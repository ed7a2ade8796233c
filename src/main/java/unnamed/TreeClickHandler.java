/*
 * Mouse listener on the composer tree that flips a DataSeriesNode's selected flag when a click
 * lands at the left end of its row. It then reports the change to the tree model so the row is
 * redrawn. Clicks elsewhere or on other node types do nothing.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

final class TreeClickHandler extends MouseAdapter {
    private QueryListWindow composer;

    TreeClickHandler(QueryListWindow composer) {
        this.composer = composer;
    }

    public final void mouseClicked(MouseEvent event) {
        TreePath path;
        if ((path = this.composer.tree.getPathForLocation(event.getX(), event.getY())) != null) {
            Object component = path.getLastPathComponent();
            if (component instanceof DataSeriesNode) {
                Rectangle bounds = this.composer.tree.getPathBounds(path);
                // only clicks on the square check box area at the left of the row toggle the node
                if (event.getX() >= bounds.x && event.getX() - bounds.x < bounds.height) {
                    DataSeriesNode seriesNode = (DataSeriesNode)component;
                    DataSeriesNode changedNode = seriesNode;
                    seriesNode.setSelected(!seriesNode.selected);
                    this.composer.treeModel.nodeChanged(changedNode);
                }
            }
        }
    }
}
