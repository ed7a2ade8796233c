/*
 * Check box menu item, labelled with the panel's title and icon and unchecked at first, that adds
 * the panel as a tab when checked and removes it when unchecked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Menu item that shows or hides a view tab
 */
final class TabToggleMenuItem extends JCheckBoxMenuItem implements
		ActionListener {

	private DocumentViewPanel panel;
	private AppContext owner;

	public TabToggleMenuItem(AppContext owner, DocumentViewPanel panel) {
		super(panel.getTitle(), panel.getIcon(), false);
		this.panel = panel;
		this.owner = owner;
		addActionListener(this);
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		setSelected(isSelected());
		// A JCheckBoxMenuItem toggles its own state before firing, so isSelected here gives the
		// new state.
		if (isSelected()) {
			owner.tabs.addTab(panel.getTitle(), panel.getIcon(), panel, panel
					.getTooltip());
		} else {
			owner.tabs.remove(panel);
		}
	}
}
