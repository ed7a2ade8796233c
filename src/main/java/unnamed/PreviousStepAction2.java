/*
 * Swing action that moves the trace selection back one entry. With nothing selected it jumps to
 * the last entry, and at index 0 it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousStepAction2 extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	PreviousStepAction2(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		int selectedIndex;
		if ((selectedIndex = this.owner.getSelectedTraceIndex()) < 0) {
			// On an empty trace this passes -1.
			this.owner.selectTraceIndex(this.owner.traceModel.getSize()
					- 1);
		} else {
			if (selectedIndex > 0) {
				this.owner.selectTraceIndex(selectedIndex - 1);
			}

		}
	}
}
