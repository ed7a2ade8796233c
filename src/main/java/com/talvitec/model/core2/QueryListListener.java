package com.talvitec.model.core2;

/** Hears queries inserted into or removed from a query list. */
public interface QueryListListener {
    /**
     * Called with the query and its position in the list.
     */
    void queryAdded(Query query, int index);

    /**
     * Called with the query and the position it had.
     */
    void queryRemoved(Query query, int index);
}
