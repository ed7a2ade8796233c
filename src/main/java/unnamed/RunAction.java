/*
 * Swing action that toggles playback: with no replay timer it starts a random run, and otherwise
 * it stops the running replay.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	RunAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		if (this.owner.replayTimer == null) {
			this.owner.startRandom();
		} else {
			this.owner.stopReplay();
		}

	}
}
