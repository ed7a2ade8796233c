/*
 * Swing action that, when the selected tab is an AbstractTracePanel, asks it to refresh its view;
 * on any other tab it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for cancel trace visible operation
 */
final class CancelEditAction extends AbstractAction {

	private AppContext owner;

	CancelEditAction(AppContext owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.tabs.getSelectedComponent() instanceof AbstractTracePanel) {
			((AbstractTracePanel) owner.tabs.getSelectedComponent())
					.refreshView();
		}
	}
}
