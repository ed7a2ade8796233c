/*
 * Fires the selected transition on a double click.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class SimulatorMouseAdapter extends MouseInputAdapter {
    private SimulatorPanel simulator;

    SimulatorMouseAdapter(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // Needs a selected transition, and each click from the second onward fires again.
        if (simulator.transitionModel.selectedIndex >= 0 && e.getClickCount() > 1) {
            // Double click
            simulator.fireTransition();
        }
    }
}
