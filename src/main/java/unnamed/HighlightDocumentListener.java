/*
 * Clears a PropertyTextArea's error highlight on every document change, since stored error ranges
 * no longer match edited text; refreshErrors sets them again later.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class HighlightDocumentListener implements DocumentListener {
	private PropertyTextArea editor;

	HighlightDocumentListener(PropertyTextArea editor) {
		this.editor = editor;
	}

	@Override
	public final void insertUpdate(final DocumentEvent e) {
		editor.errorHighlight.setErrors(null);
	}

	@Override
	public final void removeUpdate(final DocumentEvent e) {
		editor.errorHighlight.setErrors(null);
	}

	@Override
	public final void changedUpdate(final DocumentEvent e) {
		editor.errorHighlight.setErrors(null);
	}
}
