/*
 * Swing action that moves the trace selection forward one entry. With nothing selected it selects
 * the first entry, and at the last entry it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextStepAction2 extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	NextStepAction2(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		int selectedIndex;
		if ((selectedIndex = this.owner.getSelectedTraceIndex()) < 0) {
			SymbolicSimulatorPanel.selectFirst(this.owner);
		} else {
			if (!this.owner.traceModel.isLast(selectedIndex)) {
				this.owner.selectTraceIndex(selectedIndex + 1);
			}

		}
	}
}
