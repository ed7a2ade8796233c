/*
 * Opens the field's error pop-up at the mouse position; press and release are both checked because
 * platforms raise the popup trigger on different events.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ErrorTextFieldPopupAdapter extends MouseAdapter {
	private ErrorTextField textField;

	ErrorTextFieldPopupAdapter(ErrorTextField textField) {
		super();
		this.textField = textField;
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
		if (event.isPopupTrigger()) {
			textField.popupMenu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
}
