/*
 * Moves the trace selection one step back.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousStepAction extends AbstractAction {
    private SimulatorPanel simulator;

    PreviousStepAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SimulatorPanel simulator = this.simulator;
        int i = simulator.getSelectedTraceIndex();
        // No move on the first step, with no selection, or with an index past the list; e.g. with
        // 5 steps only indices 1 to 4 go back.
        if (i <= 0 || i >= simulator.traceModel.getSize()) return;
        // select the predecessor of selected trace
        simulator.selectTrace(i - 1);
    }
}
