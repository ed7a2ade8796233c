/*
 * Action listener that sets the owner panel's pendingAdvance flag and then asks the panel to
 * schedule an update.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
	private SymbolicSimulatorPanel owner;

	RefreshListener(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		this.owner.pendingAdvance = true;
		this.owner.scheduleUpdate();
	}
}
