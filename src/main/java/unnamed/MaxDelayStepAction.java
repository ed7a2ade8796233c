/*
 * Sets the selected transition's delay to the largest value allowed: the end of its ranges, capped
 * by the controller's maxDelay.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MaxDelayStepAction extends AbstractAction {
    private SimulatorPanel simulator;

    MaxDelayStepAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // With no transition selected the index is -1, and the resulting exception is caught, so
        // the action has no effect.
        try {
            int index = simulator.transitionModel.selectedIndex;
            double value = Math.min(simulator.transitionModel.transitions[index].getRanges().getEnd(), simulator.simulationController.maxDelay);
            simulator.transitionModel.setValue(value);
        }
        catch (final Exception ex) { }
    }
}
