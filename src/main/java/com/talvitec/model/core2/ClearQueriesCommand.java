/*
 * Removes every query from a list as one undoable command and keeps them to put back in the same
 * order.
 */
package com.talvitec.model.core2;

/** Removes all queries of a list. */
public class ClearQueriesCommand extends Command {
    private final QueryList list;
    private Query[] cleared = new Query[0];

    public ClearQueriesCommand(QueryList list) {
        this.list = list;
    }

    @Override
    protected void execute() {
        cleared = list.queries().toArray(new Query[0]);
        // Removing from the end keeps the lower indices valid while the list shrinks.
        for (int i = cleared.length; i-- > 0; ) list.remove(i);
    }

    @Override
    protected void undo() {
        // Inserting from index 0 upward puts each query back at its old index.
        for (int i = 0; i < cleared.length; i++) list.insert(cleared[i], i);
    }

    public int numberOfClearedQueries() {
        return cleared.length;
    }

    @Override
    public Element getModifiedElement() {
        return list;
    }
}
