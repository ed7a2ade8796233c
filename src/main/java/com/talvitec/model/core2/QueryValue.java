package com.talvitec.model.core2;

/** Holds the verdicts a query result can have. */
public final class QueryValue {
    /** In the order of the verdict icons and messages. */
    public enum Status { Satisfied, MaybeSatisfied, MaybeNotSatisfied, NotSatisfied, Unchecked }

    /**
     * Only a holder for Status; never instantiated.
     */
    private QueryValue() {
    }
}
