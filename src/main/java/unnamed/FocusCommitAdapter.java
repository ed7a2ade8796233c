/*
 * Commits an ErrorTextField's text to its bound property whenever the field loses keyboard focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusCommitAdapter extends FocusAdapter {
	private ErrorTextField textField;

	FocusCommitAdapter(ErrorTextField textField) {
		super();
		this.textField = textField;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		textField.commitText();
	}
}
