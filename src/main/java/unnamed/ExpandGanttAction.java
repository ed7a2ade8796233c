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
        // Shows the bars of every chart of the trace.
        simulator.ganttPane.panel.setExpanded(true);
    }
}
