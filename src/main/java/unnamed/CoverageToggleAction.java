/*
 * Swing action that keeps coverage recording in step with the simulator's markVisited check box.
 * Switching on starts every registered listener, enables showCoverage and replays the trace up to
 * the selected state into the recorder. Switching off resets the covered count, stops the
 * listeners and disables showCoverage. Both paths end with a repaint of the main area.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CoverageToggleAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	CoverageToggleAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		TraceRecorder recorder;
		if (this.owner.simulator.markVisited.isSelected()) {
			// Listeners are started only on the change from off to on, and the loop is skipped
			// when the recorder has no listener array.
			if (!(recorder = this.owner.coverage).enabled && recorder.listeners != null) {
				TraceListener2[] listeners;
				int count = (listeners = recorder.listeners).length;

				for (int i = 0; i < count; ++i) {
					listeners[i].startTrace();
				}
			}

			recorder.enabled = true;
			this.owner.simulator.showCoverage.setEnabled(true);
			// states sit at the even rows of the trace list; round the selection down to one
			int lastState = (this.owner.traceList.getLeadSelectionIndex() | 1) - 1;

			// Rows 0, 2, ... up to lastState each go to cover. For example, a lead index of 5
			// gives lastState 4 and covers rows 0, 2 and 4. No lead (-1) gives -2, so no row is
			// covered.
			for (int row = 0; row <= lastState; row += 2) {
				this.owner.coverage
						.cover(this.owner.traceModel.getTransition(row));
			}

			this.owner.coveredUpTo = lastState;
		} else {
			TraceRecorder current;
			if ((current = this.owner.coverage).enabled) {
				current.enabled = false;
				current.coveredCount = 0;
				TraceListener2[] listeners;
				int count = (listeners = current.listeners).length;

				for (int i = 0; i < count; ++i) {
					listeners[i].stopTrace();
				}
			}

			this.owner.simulator.showCoverage.setEnabled(false);
		}

		this.owner.mainArea.repaint();
	}
}
