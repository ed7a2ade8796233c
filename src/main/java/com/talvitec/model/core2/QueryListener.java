package com.talvitec.model.core2;

/** Hears the edits and results of a query. */
public interface QueryListener {
    /** The formula or comment changed; force is set where the editor must reload them (undo, redo). */
    void queryChanged(Query query, boolean force);

    /**
     * Called by Query.setResult with the result just set.
     */
    void resultsChanged(Query query, QueryResult result);
}
