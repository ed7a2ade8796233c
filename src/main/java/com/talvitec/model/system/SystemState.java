package com.talvitec.model.system;

/** A state of a system: one location per process, indexed by process index. */
public abstract class SystemState {
    protected final SystemLocation[] locations;

    protected SystemState(SystemLocation[] locations) {
        this.locations = locations;
    }

    public SystemLocation[] getLocations() {
        return locations;
    }

    /** The location vector, e.g. "(P.L0, Q.id2)"; unnamed locations by their id. */
    public String traceFormat() {
        StringBuilder b = new StringBuilder("(");
        for (SystemLocation l : locations)
            b.append(b.length() > 1 ? ", " : "").append(l.getProcessName()).append('.').append(l.getLocation().getName());
        return b.append(')').toString();
    }
}
