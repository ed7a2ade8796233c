/*
 * Swing action that selects the last entry of the owner's trace list. An empty trace leaves the
 * selection unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectLastAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	SelectLastAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		if (this.owner.traceModel.getSize() > 0) {
			this.owner.selectTraceIndex(this.owner.traceModel
					.getSize() - 1);
		}

	}
}
