/*
 * Swing action that, when fired, calls slowDown on the simulation controller held by the
 * SimulatorPanel; StartSimulationAction is its speedUp counterpart.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StopSimulationAction extends AbstractAction {
    private SimulatorPanel simulator;

    StopSimulationAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Narrows the horizon of the successors shown.
        simulator.simulationController.slowDown();
    }
}
