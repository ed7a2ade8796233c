/*
 * Shows a context menu for the template tree on the platform's popup trigger, checked on both
 * press and release because platforms differ in which event carries it. The row under the cursor
 * is selected first. The menu offers rename, only when deleting templates is enabled, plus add,
 * remove and import items bound to the shared actions in the tree's AppContext.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/** This handles popup triggers */
final class TemplateTreePopupHandler implements MouseListener {	
	final TemplateTree tree;
	
	/** Constructor */
	TemplateTreePopupHandler(TemplateTree tree) { this.tree = tree; }

	@Override
	public final void mouseClicked(MouseEvent e) {}

	@Override
	public final void mousePressed(MouseEvent e) { if (e.isPopupTrigger())	showPopup(e); }

	private void showPopup(MouseEvent e) {
		// Repeats the trigger check that both callers already make.
		if (!e.isPopupTrigger()) return;
		final int selectedRow = tree.getRowForLocation(e.getX(), e.getY());
		TreePath path = tree.getPathForLocation(e.getX(),e.getY());
		// A click outside any row shows no menu.
		if (selectedRow == -1)	return;

		// An already selected path keeps the current selection unchanged.
		if (!tree.isPathSelected(path)) tree.getSelectionModel().setSelectionPath(path);// select the cell the row under the cursor
		
		JPopupMenu popupMenu = new JPopupMenu();
		
		// Rename is offered under the same enabled state as delete.
		if (tree.actions.deleteTemplateAction.isEnabled()) {
			JMenuItem renameItem = new JMenuItem();
			// The rename action starts editing the clicked path, which TemplateTree allows only
			// for templates.
			renameItem.setAction(new RenameTemplateAction(this, TemplateTree.strings.getString("si_mb_edit_name"), path));
			popupMenu.add(renameItem);
		}
		
		// Add template
		JMenuItem addItem = new JMenuItem();
		addItem.setAction(tree.actions.addTemplateAction);
		// Text and icon are set after setAction, so they replace what the shared action supplies.
		addItem.setText(TemplateTree.strings.getString("si_mb_edit_insertTemplate"));
		addItem.setIcon(IconLoader2.load("com/talvitec/resource/svg/list-add.svg", TemplateTree.iconSize,TemplateTree.iconSize));
		
		// Remove Template
		JMenuItem removeItem = new JMenuItem();
		removeItem.setAction(tree.actions.deleteTemplateAction);
		removeItem.setText(TemplateTree.strings.getString("si_mb_edit_removeTemplate"));
		removeItem.setIcon(IconLoader2.load("com/talvitec/resource/svg/list-remove.svg", TemplateTree.iconSize,TemplateTree.iconSize));
		
		// Import Template
		JMenuItem importItem = new JMenuItem();
		importItem.setAction(tree.actions.importTemplateAction);
		importItem.setText(TemplateTree.strings.getString("si_mb_file_import"));
		importItem.setIcon(IconLoader2.load("com/talvitec/resource/svg/import.svg", TemplateTree.iconSize, TemplateTree.iconSize));
		
		// add to popup
		popupMenu.add(addItem);
		popupMenu.add(removeItem);
		popupMenu.add(importItem);		
		
		// The menu opens at the mouse point, relative to the component that was clicked.
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public final void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) showPopup(e); }

	@Override
	public final void mouseEntered(MouseEvent e) {}

	@Override
	public final void mouseExited(MouseEvent e) {}
}
