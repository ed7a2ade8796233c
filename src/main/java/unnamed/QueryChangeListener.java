/*
 * Keeps the list, the editor and the undo history in step when a query's text changes, and
 * repaints the list when a result changes. Any text change discards the query's old result,
 * selects the query and redraws its row.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListener;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.SetQueryCommand;

final class QueryChangeListener implements QueryListener {
    
    private QueryPanel owner;
    
    QueryChangeListener(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void queryChanged(Query query, boolean force) {
        query.setResult(new QueryResult());
        int index = owner.queryListModel.queryList.indexOf(query);
        owner.queryJList.setSelectedIndex(index);
        ((QueryListModel) owner.queryJList.getModel()).fireElementChanged(index);
        // A forced change only refreshes the editor and records no undo step.
        if (force) {
            owner.queryEditor.refresh();
        } else {
            Command command = owner.queryListModel.queryList.getCommandManager().getLastCommand();
            // Repeated edits to the same query, with no editor snapshot taken in between, update
            // the last SetQueryCommand in place, so they undo as one step. Otherwise a new command
            // is recorded from the editor's stored formula and comment and the query's current
            // ones, and the snapshot flag is reset.
            if ((!owner.queryEditor.snapshotTaken) && (command instanceof SetQueryCommand)
                    && (((SetQueryCommand) command).getQueryProperty()==query)) {
                ((SetQueryCommand) command).setText(query.getFormula(), query.getComment());
            } else {
                owner.queryListModel.queryList.getCommandManager().execute(
                    new SetQueryCommand(query, owner.queryEditor.formula, owner.queryEditor.comment, query.getFormula(), query.getComment()));
                owner.queryEditor.snapshotTaken = false;
            }
        }
    }
    
    @Override
    public final void resultsChanged(Query query, QueryResult result) {
        owner.queryJList.repaint();
    }
    
}
