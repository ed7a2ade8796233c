/*
 * Handles keys in the rename field: Escape cancels by restoring the title label, and Enter renames
 * the tab with the field's text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

final class RenameKeyListener implements KeyListener {
	private TabLabelMouseListener owner;
	private JTextField field;
	
	RenameKeyListener(TabLabelMouseListener owner, JTextField field) {
		this.owner = owner;
		this.field = field;
	}
	
	public final void keyTyped(KeyEvent e) {	
	}

	public final void keyPressed(KeyEvent e) {
		// Key characters are compared with key codes, which works because Escape and Enter have
		// the same values as characters (27 and 10).
		if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
			owner.tab.labelPanel.removeAll();
			owner.tab.labelPanel.add(owner.tab.titleLabel, BorderLayout.CENTER);
			e.consume();
		} else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
			owner.tab.rename(field.getText());
			e.consume();
		}
	}

	public final void keyReleased(KeyEvent e) {
	}

	
}
