/*
 * Swing action that appends the selected choice to the trace and then enables trace saving when
 * the trace is non-empty. Transitions with no edges are ignored, and one with no target state
 * shows a notice instead of being added.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TakeTransitionAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	TakeTransitionAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		SymbolicTransition transition;
		if ((transition = this.owner.getSelectedTransition()) != null
				&& transition.getEdges().length > 0) {
			if (transition.getTarget() == null) {
				Main.showMessageDialog(this.owner.simulator,
						"badSuccessorNotice",
						1);
				return;
			}

			this.owner.addTransition(transition);
			this.owner.saveTraceAction
					.setEnabled(this.owner.traceModel
							.getSize() > 0);
		}
	}
}
