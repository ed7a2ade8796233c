package com.talvitec.model.core2;

/** Removes a query from its list. */
public class RemoveQueryCommand extends Command {
    private final QueryList list;
    private final Query query;
    private int index;

    public RemoveQueryCommand(QueryList list, Query query) {
        this.list = list;
        this.query = query;
    }

    @Override
    protected void execute() {
        // The position is looked up on each execute, and undo puts the query back there. A query
        // not in the list gives -1, and remove throws.
        index = list.indexOf(query);
        list.remove(index);
    }

    @Override
    protected void undo() {
        list.insert(query, index);
    }

    public Query getQuery() {
        return query;
    }

    /** Where the query was. */
    public int getIndex() {
        return index;
    }

    @Override
    public Element getModifiedElement() {
        return list;
    }
}
