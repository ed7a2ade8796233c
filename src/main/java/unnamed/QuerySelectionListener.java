/*
 * Follows the list selection in the editor. Several selected rows disable the editor, one row
 * loads that query into it, and no selection enables it with no query.
 */
package unnamed;

import com.talvitec.model.core2.Query;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class QuerySelectionListener implements ListSelectionListener {
    
    private QueryPanel owner;
    
    QuerySelectionListener(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        if (owner.queryJList.getSelectedIndices().length>1) {
            owner.queryEditor.setEnabled(false);
        } else {
            owner.queryEditor.setEnabled(true);
            int index = owner.queryJList.getSelectedIndex();
            if (index!=-1) {
                owner.queryEditor.setQuery(owner.queryListModel.getQueryAt(index));
            } else {
                owner.queryEditor.setQuery((Query)null);
            }
        }
    }
    
}
