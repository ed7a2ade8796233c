/*
 * Swing action that opens the documentation address in a browser through Main.openBrowser whenever
 * it fires.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the documentation in a browser
 */
final class OpenDocumentationAction extends AbstractAction { 

	@Override
	public final void actionPerformed(ActionEvent e) {
		Main.openBrowser(Main.DOCUMENTATION_URL);
	}
}
