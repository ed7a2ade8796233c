/*
 * Ends tab renaming when the editing field loses focus by putting the title label back, so text
 * typed but not confirmed is dropped.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class RenameFocusListener implements FocusListener {
	private TabLabelMouseListener owner;
	
	RenameFocusListener(TabLabelMouseListener owner) {
		this.owner = owner;
	}

	public final void focusGained(FocusEvent e) {
	}

	public final void focusLost(FocusEvent e) {
		owner.tab.labelPanel.removeAll();
		owner.tab.labelPanel.add(owner.tab.titleLabel, BorderLayout.CENTER);
	}

}
