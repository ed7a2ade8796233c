/*
 * Mouse listener that runs the owner's step action on a double click, only while that action is
 * enabled, and passes a null event.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StepDoubleClickListener extends MouseAdapter {
	private SymbolicSimulatorPanel owner;

	StepDoubleClickListener(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2 && this.owner.stepAction.isEnabled()) {
			this.owner.stepAction.actionPerformed(null);
		}

	}
}
