/*
 * Swing action that calls the dialog's accept when fired, so subclasses commit their edits;
 * EditorDialog binds it to OK.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OkAction extends AbstractAction {
	private EditorDialog dialog;

	OkAction(final EditorDialog newDialog, final String name) {
		super(name);
		this.dialog = newDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent ev) {
		dialog.accept();
	}
}
