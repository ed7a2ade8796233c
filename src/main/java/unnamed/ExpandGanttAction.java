package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExpandGanttAction extends AbstractAction {
    private SimulatorPanel simulator;

    ExpandGanttAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Opens every row of the Gantt chart model at once.
        simulator.ganttPane.model.setExpanded(true);
    }
}
