/*
 * Closes the registry dialog without storing anything, so field edits and combo choices made since
 * it opened are dropped.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction2 extends AbstractAction {

    private RegistryDialog dialog;

    CancelAction2(RegistryDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
