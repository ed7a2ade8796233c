package unnamed;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class StepListListener implements ListDataListener {
    private SimulatorPanel simulator;

    StepListListener(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void intervalAdded(ListDataEvent e) {
        // Selects the last added step, so new steps become the selection.
        simulator.selectTrace(e.getIndex1());
    }

    @Override
    public final void intervalRemoved(ListDataEvent e) {
        int i = simulator.getSelectedTraceIndex();
        // Clears the selection when the selected step lies in the removed range; index1 is treated
        // as inclusive.
        if (i >= e.getIndex0() && i <= e.getIndex1()) simulator.selectTrace(-1);
    }

    @Override
    public final void contentsChanged(ListDataEvent e) {
        // Do nothing
    }
}
