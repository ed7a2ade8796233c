/*
 * Swing action that re-executes the browser's registryTask, whose ServiceProviderLoader then
 * starts the resource load.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction4 extends AbstractAction {
	
	private ResourceBrowser dialog;

	RefreshAction4(ResourceBrowser dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		dialog.registryTask.execute();
	}
}
