/*
 * Moves the simulator's time value to the start of the selected transition's ranges. It reads the
 * selected index from the owner's transition model, looks up that transition and sets the model
 * value to its range start.
 */
package unnamed;

import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectStartAction extends AbstractAction {

    private SimulatorPanel owner;

    SelectStartAction(SimulatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            final int selectedIndex = this.owner.transitionModel.selectedIndex;
            // With no selection the index is -1, so this array access throws and the catch leaves
            // the value unchanged.
            ConcreteTransition selectedTransition = this.owner.transitionModel.transitions[selectedIndex];
            double start = selectedTransition.getRanges().getStart();
            this.owner.transitionModel.setValue(start);
        } catch (Exception exception) {
            // ignored when there is no valid selection
        }
    }
}
