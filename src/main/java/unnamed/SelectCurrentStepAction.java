/*
 * Swing action that, when fired, passes the simulator's randomTask to setAutoRunner, the same call
 * ShowTraceAction makes with autoStepTask.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectCurrentStepAction extends AbstractAction {
    private SimulatorPanel simulator;

    SelectCurrentStepAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        simulator.setAutoRunner(simulator.randomTask);
    }
}
