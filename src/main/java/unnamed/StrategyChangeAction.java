/*
 * Records the strategy chosen in the simulator's combo box and refreshes the variable names when
 * that choice changes.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StrategyChangeAction extends AbstractAction {
    private SimulatorPanel simulator;

    StrategyChangeAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SimulatorPanel simulator = this.simulator;
        String name = (String) simulator.strategyCombo.getSelectedItem();
        // No selection counts as an empty name, so it can be compared with strategyName.
        if (name == null) name = "";
        if (!name.equals(simulator.strategyName)) {
            simulator.strategyName = name;
            // The refresh is skipped while the panel is hidden, but strategyName is still updated.
            if (simulator.isVisible()) simulator.refreshVariableNames();
        }
    }
}
