/*
 * Imports the .q file derived from the current document through the panel's importFile. Failures,
 * including a malformed file URL, are logged at SEVERE under the panel's logger name rather than
 * shown to the user.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

final class ReloadQueriesAction extends AbstractAction {
    
    private QueryPanel owner;
    
    ReloadQueriesAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            owner.importFile(owner.getQueryFile());
        } catch (IOException ex) {
            Logger.getLogger(QueryPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
