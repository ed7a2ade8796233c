/*
 * Swing action that calls strategyChanged on the owner simulator panel each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReloadAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	ReloadAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		this.owner.strategyChanged();
	}
}
