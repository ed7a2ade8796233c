/*
 * Opens a right-click menu for plotting the selected variables. It collects the full name of each
 * selected leaf, and the leaf names under each selected inner node. It then offers a new plot
 * holding them, or adding them to any existing plot, and notifies the TrajectoryModel listeners
 * after each change.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class VariableTreeMouseListener extends MouseAdapter {
	private VariableTree tree;
	
	VariableTreeMouseListener(VariableTree tree) {
		this.tree = tree;
	}	
	
	public final void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isRightMouseButton(e))
			return;
		
		int row = tree.getRowForLocation(e.getX(), e.getY());
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		
		if (row == -1)
			return;
		
		// A right click on an unselected row replaces the selection with that row; on a selected
		// row the whole selection is kept.
		if (!tree.isPathSelected(path))
			tree.getSelectionModel().setSelectionPath(path);
		
		final TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
		final Set names = new HashSet();
		
		for (int i = 0; i < paths.length; i++) {
			ExplorerNode n = (ExplorerNode)paths[i].getLastPathComponent();
			
			if (n == null) 
				continue;
			
			String var = VariableTree.pathName(n);
			// For P.x, tokens[0] P is passed as parent so that collectPaths rebuilds names like
			// P.x[0]. A single-part name, such as a process or a global, passes an empty parent.
			String[] tokens = var.split("(\\.)|((?=\\[)|(?<=\\]))");
			String parent = "";
			
			if (tokens.length > 1)
				parent = tokens[0];
			
			if (n.isLeaf())
				names.add(var);
			else
				for(Iterator j = tree.collectPaths(parent, n).iterator(); j.hasNext();)
					names.add((String)j.next());
		}
	
		// When exactly one row is selected, the new plot is named after it; otherwise it is titled
		// Untitled Plot.
		final String singleName = tree.getSelectionCount() == 1 ? VariableTree.pathName((ExplorerNode)path.getLastPathComponent()) : null;
		
		if (names.isEmpty())
			return;
			
		//	Options:
		//		- add new plot
		//		- add to plot X
			if (tree.plotSet != null){
			JPopupMenu pm = new JPopupMenu();				
			JMenuItem newPlot = new JMenuItem("Create new trajectory plot");
			newPlot.addActionListener(e1 -> {
				Plot newPlot1 = new Plot(singleName == null ? "Untitled Plot" : singleName);
				// The plot is stored and announced before its variables are added, and the
				// listeners are then told again.
				tree.plotSet.plots.put(newPlot1.name, newPlot1); 
				tree.plotSet.notifyListeners();
				for (Iterator nameI = names.iterator(); nameI.hasNext();)
					newPlot1.addVariable((String)nameI.next());		
				tree.plotSet.notifyListeners();
			});
			pm.add(newPlot);
			
			if (!tree.plotSet.plots.isEmpty()) {
				pm.addSeparator();
				for (Iterator emp = tree.plotSet.plots.keySet().iterator(); emp.hasNext(); ) {
					final Object key = emp.next();
					JMenuItem addToPlot = new JMenuItem("Add to plot " + tree.plotSet.plots.get(key).title);
					addToPlot.addActionListener(e1 -> {
							Plot plot = tree.plotSet.plots.get(key);
							for (Iterator nameI = names.iterator(); nameI.hasNext();) 
								plot.addVariable((String)nameI.next());				
							tree.plotSet.notifyListeners();
					});
					pm.add(addToPlot);
				}
			}
			
			pm.show(tree.getComponentAt(e.getX(), e.getY()), e.getX(), e.getY());
		}
	}
}
