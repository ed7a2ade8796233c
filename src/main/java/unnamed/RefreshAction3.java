/*
 * Starts the dialog's registry fetch when triggered; while a fetch is already running,
 * BackgroundTask.execute ignores the request.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction3 extends AbstractAction {

    private RegistryDialog dialog;

    RefreshAction3(RegistryDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.fetchTask.execute();
    }
}
