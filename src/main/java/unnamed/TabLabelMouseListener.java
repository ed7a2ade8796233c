/*
 * Reacts to clicks on a tab's title label: a double click starts in-place renaming, and any other
 * click selects the tab.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

final class TabLabelMouseListener extends MouseAdapter {
	final ClosableTabHeader tab;
	
	TabLabelMouseListener(ClosableTabHeader tab) {
		this.tab = tab;
	}	
		
	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// Swaps the label for a field holding the current title, fully selected and focused so
			// that typing replaces it.
			tab.labelPanel.removeAll();
			JTextField text = new JTextField(tab.plot.title);
			tab.labelPanel.add(text, BorderLayout.CENTER);
			text.selectAll();
			text.grabFocus();
			text.addKeyListener(new RenameKeyListener(this, text));
			text.addActionListener(new RenameActionListener(this, text));
			text.addFocusListener(new RenameFocusListener(this));	
			e.consume();
		}
		else {
			// The tab is selected by hand because the label receives the click itself; this
			// expects the header's grandparent to be the tabbed pane.
			JTabbedPane tabs = (JTabbedPane)tab.getParent().getParent();
			int ind = tabs.indexOfTabComponent(tab);
			tabs.setSelectedIndex(ind);
		}
	}
	
	public final void mouseEntered(MouseEvent e) {
		e.consume();
	}
}
