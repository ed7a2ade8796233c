/*
 * After the user confirms that unsaved changes may be discarded, this forgets the current file and
 * empties the query list through a command on the list model. It then adds one blank query.
 */
package unnamed;

import com.talvitec.model.core2.ClearQueriesCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearQueriesAction extends AbstractAction {
    
    private QueryPanel owner;
    
    ClearQueriesAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.context.confirmUnsavedChanges()) {
            owner.fileHelper.clear();
            owner.queryListModel.executeCommand(new ClearQueriesCommand(owner.queryListModel.queryList));
            // This keeps the list from being left empty, so the editor has a query to show.
            owner.addEmptyQuery();
        }
    }
    
}
