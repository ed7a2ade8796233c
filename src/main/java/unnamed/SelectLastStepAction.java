/*
 * Selects the last step of the trace list.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectLastStepAction extends AbstractAction {
    private SimulatorPanel simulator;

    SelectLastStepAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SimulatorPanel simulator = this.simulator;
        // Skips the call when the last step is already selected; with an empty list size - 1 is
        // -1, so an empty selection also returns here.
        if (simulator.getSelectedTraceIndex() == simulator.traceModel.getSize() - 1) return;
        simulator.selectTrace(simulator.traceModel.getSize() - 1);
    }
}
