/*
 * Resets the result of each selected query to a fresh, empty QueryResult. It then repaints the
 * list so the rows are drawn again with their cleared state.
 */
package unnamed;

import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearResultsAction extends AbstractAction {
    
    private QueryPanel owner;
    
    ClearResultsAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            int[] selected = owner.queryJList.getSelectedIndices();
            // With no selection nothing is reset, but the list is still repainted.
            if (selected.length>0) {
                QueryList queryList = owner.queryListModel.queryList;
                for (int index:selected) {
                    queryList.get(index).setResult(new QueryResult());
                }
            }
            owner.queryJList.repaint();
        } catch (ArrayIndexOutOfBoundsException ex) {
            // it occurs when some of the SelectedIndices is greater than size - 1
        }
    }
    
}
