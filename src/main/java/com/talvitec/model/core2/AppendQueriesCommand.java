package com.talvitec.model.core2;

/** Moves the queries of another list (e.g. read from a query file) to the end of a list. */
public class AppendQueriesCommand extends Command {
    private final QueryList list;
    private final Query[] queries;
    /**
     * Size of the list when the queries were added; it is set again on every redo.
     */
    private int start;

    public AppendQueriesCommand(QueryList list, QueryList appended) {
        this.list = list;
        this.queries = appended.queries().toArray(new Query[0]);
    }

    @Override
    protected void execute() {
        start = list.size();
        // Queries go in one by one at the end, keeping their order.
        for (Query q : queries) list.insert(q, list.size());
    }

    @Override
    protected void undo() {
        // From the last to the first, so each index still points at a query this command added.
        for (int i = queries.length; i-- > 0; ) list.remove(start + i);
    }

    public int getIntervalStart() {
        return start;
    }

    public int getIntervalEnd() {
        // With no queries this is start - 1, an empty interval.
        return start + queries.length - 1;
    }

    @Override
    public Element getModifiedElement() {
        return list;
    }
}
