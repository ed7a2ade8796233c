/*
 * Removes every selected query as one compound command and then selects a row next to the removed
 * block.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.RemoveQueryCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteQueryAction extends AbstractAction {
    
    private QueryPanel owner;
    
    DeleteQueryAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            int[] selected = owner.queryJList.getSelectedIndices();
            if (selected.length>0) {
                Command[] commands = new Command[selected.length];
                QueryList queryList = owner.queryListModel.queryList;
                // The new selection is the last selected index, stepped back by one if it was the
                // final row, minus the count of the other selected rows. For example, with 5 rows
                // and rows 3 and 4 selected, 4 is the final row and becomes 3, and 3 minus 1 gives
                // 2, the last of the 3 remaining rows. A single selected row 0 in a one-row list
                // gives -1.
                int index = selected[selected.length-1];
                if (index==owner.queryListModel.getSize()-1) index--;
                index = index-(selected.length-1);
                for (int i=0; i<selected.length; i++) {
                    // Every query is fetched before any removal runs. They are ordered from the
                    // highest selected index down, so the later removals do not shift the
                    // positions of the earlier ones.
                    commands[i] = new RemoveQueryCommand(queryList, queryList.get(selected[selected.length-i-1]));
                }
                owner.queryListModel.executeCommand(new CompoundCommand(commands));
                owner.queryJList.clearSelection();
                owner.queryJList.setSelectedIndex(index);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // it occurs when some of the SelectedIndices is greater than size - 1
        }
    }
    
}
