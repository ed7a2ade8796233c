/*
 * Shows the text area's right-click popup, if one is set, at the mouse position; press and release
 * are both checked because platforms raise the popup trigger on different events.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TextAreaPopupAdapter extends MouseAdapter {
	private PropertyTextArea editor;

	TextAreaPopupAdapter(PropertyTextArea editor) {
		this.editor = editor;
	}

	@Override
	public final void mouseReleased(final MouseEvent e) {
		showPopup(e);
	}

	@Override
	public final void mousePressed(final MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(final MouseEvent event) {
		if (event.isPopupTrigger() && editor.getRightClickPopup() != null) {
			editor.getRightClickPopup().show(event.getComponent(), event.getX(), event.getY());
		}
	}
}
