package com.talvitec.model.system;

import java.util.Arrays;

/** An edge with values for its select parameters: the part one process takes in a transition. */
public class SystemEdgeSelect extends SystemEdge {
    private final int[] values;

    /** values: one per select parameter of the edge, in their order; empty if it has none. */
    public SystemEdgeSelect(SystemEdge edge, int[] values) {
        // Copies the process, index and document edge, so getName and getIndex match those of the
        // edge given.
        super(edge.getProcess(), edge.getIndex(), edge.getEdge());
        this.values = values;
    }

    public int[] getValues() {
        return values;
    }

    /** Same edge of the same process with the same values. */
    public boolean isTheSame(SystemEdgeSelect other) {
        // The process is compared by identity, the edge by index and the values by content. other
        // must not be null.
        return other.getProcess() == getProcess() && other.getIndex() == getIndex() && Arrays.equals(values, other.values);
    }

    /** E.g. "P.L0 -> L1 [2] go!". */
    @Override
    public String toString() {
        String name = getName();
        // The values appear only when there are select parameters, and the sync label only when it
        // is not empty.
        return getProcessName() + "." + getEdge().getName() + (values.length > 0 ? " " + Arrays.toString(values) : "")
                + (name.isEmpty() ? "" : " " + name);
    }
}
