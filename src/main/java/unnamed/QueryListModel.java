/*
 * Presents a QueryList as a Swing list model and turns every command run through the list's
 * CommandManager into change notifications. The model registers itself with that manager when it
 * is built. executed, undone and redone each switch on the command type and recurse through
 * compound commands. Inserts and removes reach both the query-list listeners and the list-model
 * listeners as one-row intervals; appends and clears reach only the list-model listeners;
 * set-query commands reach the per-query listeners, on undo and redo only. removeAllQueries edits
 * the list directly and tells only the query-list listeners.
 */
package unnamed;

import com.talvitec.model.core2.AppendQueriesCommand;
import com.talvitec.model.core2.ClearQueriesCommand;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.InsertQueryCommand;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryListListener;
import com.talvitec.model.core2.QueryListener;
import com.talvitec.model.core2.RemoveQueryCommand;
import com.talvitec.model.core2.SetQueryCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public final class QueryListModel extends AbstractListModel implements CommandListener {

    final QueryList queryList;
    /**
     * Query-list listeners in registration order; addQueryListListener skips duplicates.
     */
    private final List queryListListeners = new ArrayList();
    /**
     * Per-query listener lists keyed by query, each created on its first registration.
     */
    final HashMap queryListenersByQuery = new HashMap();

    public QueryListModel(QueryList queryList) {
        this.queryList = queryList;

        this.queryList.getCommandManager().addCommandListener(this);
    }

    public final void addQueryListListener(QueryListListener queryListListener) {
        if (!queryListListeners.contains(queryListListener))
            queryListListeners.add(queryListListener);
    }

    /**
     * putIfAbsent creates the query's list the first time; a listener already present for that
     * query is not added twice.
     */
    public final void addQueryListener(QueryListener queryListener, Query query) {
        queryListenersByQuery.putIfAbsent(query, new ArrayList());
        if (!((List) queryListenersByQuery.get(query)).contains(queryListener))
            ((List) queryListenersByQuery.get(query)).add(queryListener);
    }

    /**
     * Tells every query-list listener, in registration order, that the query now sits at index.
     */
    public final void notifyQueryAdded(Query query, int index) {
        for (QueryListListener queryListListener : (List<QueryListListener>) this.queryListListeners)
            queryListListener.queryAdded(query, index);
    }

    private void notifyQueryRemoved(Query query, int index) {
        for (QueryListListener queryListListener : (List<QueryListListener>) this.queryListListeners)
            queryListListener.queryRemoved(query, index);
    }

    /**
     * Dispatches over an array copy, so a listener that registers another listener for this query
     * during the call does not disturb the loop.
     */
    private void notifyQueryChanged(Query query) {
        List queryListeners = (List) this.queryListenersByQuery.get(query);
        QueryListener[] listeners = (QueryListener[]) queryListeners.toArray(new QueryListener[0]);
        QueryListener[] snapshot = listeners;
        int count = listeners.length;

        for(int i = 0; i < count; ++i) {
            QueryListener listener = snapshot[i];
            listener.queryChanged(query, true);
        }

    }

    /**
     * Fires a one-row contents change; for example, index 3 reports only row 3.
     */
    public final void fireElementChanged(int index) {
        this.fireContentsChanged(this, index, index);
    }

    /**
     * Row count follows the live list size.
     */
    public final int getSize() {
        return this.queryList.size();
    }

    /**
     * Commands go through the list's own manager, which is the one this model listens to.
     */
    public final void executeCommand(Command cmd) {
        this.queryList.getCommandManager().execute(cmd);
    }

    public final Query getQueryAt(int index) {
        return this.queryList.get(index);
    }

    /**
     * Removes each query from the list itself rather than through a command, and passes the index
     * found just before its removal to the query-list listeners; no list-model event is fired.
     */
    public final void removeAllQueries() {
        Iterator iterator = this.queryList.iterator();

        while (iterator.hasNext()) {
            Query query = (Query) iterator.next();
            int index = this.queryList.indexOf(query);
            this.queryList.remove(index);
            this.notifyQueryRemoved(query, index);
        }

    }

    /**
     * Maps each executed command to notifications. An insert at index 2 tells the query-list
     * listeners and fires an added interval 2..2. A clear of 3 queries fires a removed interval
     * 0..2. A compound command is handled child by child in order. A SetQueryCommand has no branch
     * here, so executing one notifies nobody.
     */
    public final void executed(CommandManager mgr, Command command) {
        int i;
        int count;
        Command[] commands;
        if (command instanceof InsertQueryCommand) {
            InsertQueryCommand addQueryCommand = (InsertQueryCommand) command;
            this.notifyQueryAdded(addQueryCommand.getAddedQuery(), addQueryCommand.getIndex());
            this.fireIntervalAdded(this, addQueryCommand.getIndex(), addQueryCommand.getIndex());
        } else if (command instanceof RemoveQueryCommand) {
            RemoveQueryCommand removeQueryCommand = (RemoveQueryCommand) command;
            this.notifyQueryRemoved(removeQueryCommand.getQuery(), removeQueryCommand.getIndex());
            this.fireIntervalRemoved(this, removeQueryCommand.getIndex(), removeQueryCommand.getIndex());
        } else if (command instanceof AppendQueriesCommand) {
            AppendQueriesCommand appendQueriesCommand = (AppendQueriesCommand) command;
            this.fireIntervalAdded(this, appendQueriesCommand.getIntervalStart(), appendQueriesCommand.getIntervalEnd());
        } else if (command instanceof ClearQueriesCommand) {
            ClearQueriesCommand clearQueriesCommand = (ClearQueriesCommand) command;
            this.fireIntervalRemoved(this, 0, clearQueriesCommand.numberOfClearedQueries() - 1);
        } else if (command instanceof CompoundCommand) {
            commands = ((CompoundCommand) command).getCommands();
            count = commands.length;

            for(i = 0; i < count; ++i) {
                Command cmd = commands[i];
                this.executed(mgr, cmd);
            }
        }

    }

    /**
     * Reverses the effect of executed. An undone insert is reported as a removal at the same
     * index, and an undone remove as an addition. An undone append is reported as removal of its
     * interval, and an undone clear as re-adding rows 0 to count minus 1. Undoing a
     * SetQueryCommand notifies that query's listeners.
     */
    public final void undone(CommandManager mgr, Command command) {
        int i;
        int count;
        Command[] commands;
        if (command instanceof SetQueryCommand) {
            SetQueryCommand setQueryCommand = (SetQueryCommand) command;
            this.notifyQueryChanged(setQueryCommand.getQueryProperty());
        } else if (command instanceof InsertQueryCommand) {
            InsertQueryCommand addQueryCommand = (InsertQueryCommand) command;
            this.notifyQueryRemoved(addQueryCommand.getAddedQuery(), addQueryCommand.getIndex());
            this.fireIntervalRemoved(this, addQueryCommand.getIndex(), addQueryCommand.getIndex());
        } else if (command instanceof RemoveQueryCommand) {
            RemoveQueryCommand removeQueryCommand = (RemoveQueryCommand) command;
            this.notifyQueryAdded(removeQueryCommand.getQuery(), removeQueryCommand.getIndex());
            this.fireIntervalAdded(this, removeQueryCommand.getIndex(), removeQueryCommand.getIndex());
        } else if (command instanceof AppendQueriesCommand) {
            AppendQueriesCommand appendQueriesCommand = (AppendQueriesCommand) command;
            this.fireIntervalRemoved(this, appendQueriesCommand.getIntervalStart(), appendQueriesCommand.getIntervalEnd());
        } else if (command instanceof ClearQueriesCommand) {
            ClearQueriesCommand clearQueriesCommand = (ClearQueriesCommand) command;
            this.fireIntervalAdded(this, 0, clearQueriesCommand.numberOfClearedQueries() - 1);
        } else if (command instanceof CompoundCommand) {
            commands = ((CompoundCommand) command).getCommands();
            count = commands.length;

            // Sub-commands are undone in reverse order, the mirror image of execution.
            for(i = count - 1; i >= 0; --i) {
                Command cmd = commands[i];
                this.undone(mgr, cmd);
            }
        }

    }

    /**
     * Repeats the notifications of executed, and also sends the per-query notice for a
     * SetQueryCommand.
     */
    public final void redone(CommandManager mgr, Command command) {
        int i;
        int count;
        Command[] commands;
        if (command instanceof SetQueryCommand) {
            SetQueryCommand setQueryCommand = (SetQueryCommand) command;
            this.notifyQueryChanged(setQueryCommand.getQueryProperty());
        } else if (command instanceof InsertQueryCommand) {
            InsertQueryCommand addQueryCommand = (InsertQueryCommand) command;
            this.notifyQueryAdded(addQueryCommand.getAddedQuery(), addQueryCommand.getIndex());
            this.fireIntervalAdded(this, addQueryCommand.getIndex(), addQueryCommand.getIndex());
        } else if (command instanceof RemoveQueryCommand) {
            RemoveQueryCommand removeQueryCommand = (RemoveQueryCommand) command;
            this.notifyQueryRemoved(removeQueryCommand.getQuery(), removeQueryCommand.getIndex());
            this.fireIntervalRemoved(this, removeQueryCommand.getIndex(), removeQueryCommand.getIndex());
        } else if (command instanceof AppendQueriesCommand) {
            AppendQueriesCommand appendQueriesCommand = (AppendQueriesCommand) command;
            this.fireIntervalAdded(this, appendQueriesCommand.getIntervalStart(), appendQueriesCommand.getIntervalEnd());
        } else if (command instanceof ClearQueriesCommand) {
            ClearQueriesCommand clearQueriesCommand = (ClearQueriesCommand) command;
            this.fireIntervalRemoved(this, 0, clearQueriesCommand.numberOfClearedQueries() - 1);
        } else if (command instanceof CompoundCommand) {
            commands = ((CompoundCommand) command).getCommands();
            count = commands.length;

            for(i = 0; i < count; ++i) {
                Command cmd = commands[i];
                this.redone(mgr, cmd);
            }
        }

    }

    /**
     * Same lookup as getQueryAt, typed as Object for the ListModel contract.
     */
    public final Object getElementAt(int index) {
        return this.queryList.get(index);
    }
}
