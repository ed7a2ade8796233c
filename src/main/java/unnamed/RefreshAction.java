/*
 * Swing action that fires the simulator's selected transition, the same call SimulatorMouseAdapter
 * makes on a double click.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {
	private SimulatorPanel simulator;
	
	RefreshAction(SimulatorPanel simulator) {
		this.simulator = simulator;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
	    simulator.fireTransition();
	}
}
