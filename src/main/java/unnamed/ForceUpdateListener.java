/*
 * Action listener that flags a pending random step on the owner panel and then asks the panel to
 * schedule an update.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForceUpdateListener implements ActionListener {
	private SymbolicSimulatorPanel owner;

	ForceUpdateListener(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		this.owner.pendingRandomStep = true;
		this.owner.scheduleUpdate();
	}
}
