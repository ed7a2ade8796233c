package com.talvitec.model.core2;

/** The outcome expected of a query; a kind of the Visitor that no document holds yet. */
public final class QueryExpected {
    /**
     * Never instantiated.
     */
    private QueryExpected() {
    }
}
