/*
 * Moves the trace selection one step forward.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextStepAction extends AbstractAction {
    private SimulatorPanel simulator;

    NextStepAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SimulatorPanel simulator = this.simulator;
        int i = simulator.getSelectedTraceIndex();
        // No move without a selection (-1) or on the last step; e.g. with 5 steps only indices 0
        // to 3 advance.
        if (i < 0 || i >= simulator.traceModel.getSize() - 1) return;
        // select the successor to selected trace
        simulator.selectTrace(i + 1);
    }
}
