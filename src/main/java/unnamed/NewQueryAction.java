/*
 * Inserts a new query at the lowest selected index, pushing that query down, or at the end when
 * nothing is selected. For example, with rows 2 and 5 selected the new query goes to 2.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewQueryAction extends AbstractAction {
    
    private QueryPanel owner;
    
    NewQueryAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        int index = owner.queryJList.getSelectedIndex();
        if (index==-1) index = owner.queryListModel.getSize();
        owner.insertQuery(index);
    }
    
}
