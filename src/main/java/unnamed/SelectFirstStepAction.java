package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectFirstStepAction extends AbstractAction {
    private SimulatorPanel simulator;

    SelectFirstStepAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SimulatorPanel simulator = this.simulator;
        // Does nothing when the trace list is empty, since there is no first step to select.
        if (simulator.traceModel.getSize() == 0) return;
        simulator.selectTrace(0);
    }
}
