/*
 * Swing action that clears the owner panel's trace through SymbolicSimulatorPanel.clearTrace,
 * skipping the call when the trace list is already empty.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearTraceAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	ClearTraceAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		if (this.owner.traceModel.getSize() > 0) {
			SymbolicSimulatorPanel.clearTrace(this.owner);
		}

	}
}
