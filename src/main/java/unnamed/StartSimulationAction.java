/*
 * Swing action that, when fired, calls speedUp on the simulation controller held by the
 * SimulatorPanel; StopSimulationAction is its slowDown counterpart.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StartSimulationAction extends AbstractAction {
    private SimulatorPanel simulator;

    StartSimulationAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Widens the horizon of the successors shown.
        simulator.simulationController.speedUp();
    }
}
