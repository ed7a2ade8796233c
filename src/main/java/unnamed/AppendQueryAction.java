/*
 * Inserts a new query just after the highest selected row, or at the end when nothing is selected.
 * For example, with rows 1 and 3 selected the new query goes to index 4.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AppendQueryAction extends AbstractAction {
    
    private QueryPanel owner;
    
    AppendQueryAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        int index = owner.queryJList.getMaxSelectionIndex();
        if (index==-1) index = owner.queryListModel.getSize();
        else index++;
        owner.insertQuery(index);
    }
    
}
