/*
 * Disposes the editor dialog when its window is being closed; EditorDialog sets
 * DO_NOTHING_ON_CLOSE, so closing happens only through this listener.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseAdapter extends WindowAdapter {
	private EditorDialog dialog;

    DialogCloseAdapter(EditorDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
	public final void windowClosing(final WindowEvent newEvent) {
		this.dialog.dispose();
	}
}
