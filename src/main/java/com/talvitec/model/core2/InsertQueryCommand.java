package com.talvitec.model.core2;

/** Inserts a new empty query at an index. */
public class InsertQueryCommand extends Command {
    private final QueryList list;
    private final int index;
    /**
     * Created once, so every redo inserts the same query object that getAddedQuery returns.
     */
    private final Query query = new Query();

    public InsertQueryCommand(QueryList list, int index) {
        this.list = list;
        this.index = index;
    }

    @Override
    protected void execute() {
        list.insert(query, index);
    }

    @Override
    protected void undo() {
        // Removes by index, so the list must be as execute left it.
        list.remove(index);
    }

    public Query getAddedQuery() {
        return query;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Element getModifiedElement() {
        return list;
    }
}
