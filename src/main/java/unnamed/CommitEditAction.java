/*
 * Swing action that, when the selected tab is an AbstractTracePanel, tells it to select its
 * visible processes; on any other tab it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for changing trace
 */
final class CommitEditAction extends AbstractAction { 

	private AppContext owner;

	CommitEditAction(AppContext owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.tabs.getSelectedComponent() instanceof AbstractTracePanel) {
			((AbstractTracePanel) owner.tabs.getSelectedComponent())
					.selectVisibleProcesses();
		}
	}
}
