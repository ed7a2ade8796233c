/*
 * Closes a tab by removing its plot from the model under the plot's name, then notifying the
 * model's listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseTabListener implements ActionListener{
	private ClosableTabHeader tab;
	
	CloseTabListener(ClosableTabHeader tab) {
		this.tab = tab;
	}
	
	public final void actionPerformed(ActionEvent e) {
		Plot old = tab.plotSet.plots.remove(tab.plot.name);
		
		assert old != null;
		
		tab.plotSet.notifyListeners();
	}

}
