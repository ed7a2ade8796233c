package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

final class RenameTemplateAction extends AbstractAction {
	private TreePath path;
	private TemplateTreePopupHandler owner;

	/**
	 * @param owner
	 *            the source ot this action
	 * @param name
	 *            of the action
	 * @param path
	 *            to the element to rename
	 */
	RenameTemplateAction(TemplateTreePopupHandler owner, String name, TreePath path) {
		super(name);
		this.owner = owner;
		this.path = path;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Starts inline editing at the path captured when the popup opened, not the current
		// selection.
		owner.tree.startEditingAtPath(path);
	}
}
