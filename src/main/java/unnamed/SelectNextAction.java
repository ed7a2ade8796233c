/*
 * Swing action that moves the choice list selection down one entry and stops at the end. With
 * nothing selected and at least one choice present, it selects the first choice.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectNextAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	SelectNextAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		int selectedIndex;
		if ((selectedIndex = this.owner.choiceList.getSelectedIndex()) >= 0
				&& selectedIndex < this.owner.choiceModel.getSize() - 1) {
			this.owner.choiceList.setSelectedIndex(selectedIndex + 1);
		}

		// selectedIndex still holds the value read before the step above, so a move that just
		// happened is not overridden here.
		if (this.owner.choiceModel.getSize() > 0
				&& (selectedIndex == -1 || selectedIndex > this.owner.choiceModel
						.getSize())) {
			this.owner.choiceList.setSelectedIndex(0);
		}

	}
}
