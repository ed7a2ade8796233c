/*
 * Shows or hides the Gantt chart area to match the state of the check box menu item that fired the
 * action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

final class ToggleGanttPaneAction extends AbstractAction {
    private SimulatorPanel simulator;

    ToggleGanttPaneAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event source must be a JCheckBoxMenuItem, or the cast throws.
        boolean visible = ((JCheckBoxMenuItem) e.getSource()).getState();
        simulator.ganttPaneParent.setVisible(visible);
    }
}
