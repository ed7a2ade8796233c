/*
 * Swing action that disposes its editor dialog when fired; EditorDialog runs it for the Cancel
 * button and the Escape key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
	private EditorDialog dialog;

	CancelAction(final EditorDialog newDialog, final String name) {
		super(name);
		this.dialog = newDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent ev) {
		dialog.dispose();
	}
}
