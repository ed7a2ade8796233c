/*
 * Swing action that, when fired, turns off the expanded state of the Gantt chart panel held by the
 * given SimulatorPanel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CollapseGanttAction extends AbstractAction {
    private SimulatorPanel simulator;

    CollapseGanttAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Shows the newest chart only.
        simulator.ganttPane.panel.setExpanded(false);
    }
}
