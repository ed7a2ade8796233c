/*
 * Mouse listener that, on any click, selects all text in the given area and copies it to the
 * system clipboard and, where the platform has one, to the system selection.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

/**
 * Mouse listener that copies enclosed text into clipboard
 */
final class ClickToCopyListener extends MouseAdapter {

	private JTextArea area;

	ClickToCopyListener(JTextArea area) {
		this.area = area;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		area.selectAll();
		StringSelection contents = new StringSelection(area.getText());
		if ((Toolkit.getDefaultToolkit()) != null) {
			Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
			if (c != null) {
				c.setContents(contents, null);
			}
			// getSystemSelection returns null on platforms without a primary selection, so this
			// second copy is skipped there.
			c = Toolkit.getDefaultToolkit().getSystemSelection();
			if (c != null) {
				c.setContents(contents, null);
			}
		}
	}
}
