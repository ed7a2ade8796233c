/*
 * Swing action that calls loadTrace on the owner panel each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	ResetAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		this.owner.loadTrace();
	}
}
