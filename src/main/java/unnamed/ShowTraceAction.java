/*
 * Swing action that, when fired, passes the simulator's autoStepTask to setAutoRunner.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowTraceAction extends AbstractAction {
    private SimulatorPanel simulator;

    ShowTraceAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        simulator.setAutoRunner(simulator.autoStepTask);
    }
}
