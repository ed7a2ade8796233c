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
        // Does nothing when the trace list is empty or no step is selected, so a first step is
        // never forced onto an unselected list.
        if (simulator.traceModel.getSize() == 0 || simulator.getSelectedTraceIndex() < 0) return;
        simulator.selectTrace(0);
    }
}
