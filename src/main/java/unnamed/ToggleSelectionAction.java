/*
 * Swing action that toggles the choice list selection. A selected entry is cleared; with nothing
 * selected, the lead index is selected again if it lies inside the list. An empty list is left
 * alone.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleSelectionAction extends AbstractAction {
	private SymbolicSimulatorPanel owner;

	ToggleSelectionAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		if (this.owner.choiceModel.getSize() > 0) {
			if (this.owner.choiceList.getSelectedIndex() == -1) {
				int leadIndex;
				if ((leadIndex = this.owner.choiceList
						.getLeadSelectionIndex()) >= 0
						&& leadIndex < this.owner.choiceModel.getSize()) {
					this.owner.choiceList.setSelectedIndex(leadIndex);
				}
			} else {
				this.owner.choiceList.clearSelection();
			}

		}
	}
}
