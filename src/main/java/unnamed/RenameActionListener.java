/*
 * Applies a tab rename with the editing field's text when the field fires its action, which Swing
 * does on Enter.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class RenameActionListener implements ActionListener {
	private TabLabelMouseListener owner;
	private JTextField field;
	
	RenameActionListener(TabLabelMouseListener owner, JTextField field) {
		this.owner = owner;
		this.field = field;
	}
	
	public final void actionPerformed(ActionEvent e) {	
		owner.tab.rename(field.getText());
	}

	
}
