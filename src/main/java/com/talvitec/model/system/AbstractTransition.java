package com.talvitec.model.system;

/** A step of a system: the edges taken together, one or more per process. */
public abstract class AbstractTransition {
    protected final SystemEdgeSelect[] edges;

    /** edges: null for the record that only leads to the initial state. */
    protected AbstractTransition(SystemEdgeSelect[] edges) {
        this.edges = edges;
    }

    /**
     * Returns the array itself, not a copy; it is null for the initial record.
     */
    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    /** The edges, e.g. "P.L0 -> L1 go!, Q.A -> B go?"; "" for none. */
    public String getTransitionDescription() {
        StringBuilder b = new StringBuilder();
        // Each edge's toString is joined with ", "; the separator goes before every edge but the
        // first.
        if (edges != null) for (SystemEdgeSelect e : edges) b.append(b.length() > 0 ? ", " : "").append(e);
        return b.toString();
    }
}
