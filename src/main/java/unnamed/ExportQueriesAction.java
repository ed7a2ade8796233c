/*
 * Hands off to the panel's exportQueries, which asks for a .q file and writes the whole query list
 * to it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportQueriesAction extends AbstractAction {
    
    private QueryPanel owner;
    
    ExportQueriesAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.exportQueries();
    }
    
}
