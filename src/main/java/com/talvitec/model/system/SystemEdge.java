package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/** An edge of a process; it links back to the document's edge. */
public class SystemEdge {
    private final Process process;
    private final int index;
    private final Edge edge;

    /**
     * Made only by Process, which passes the element's position; SystemEdgeSelect copies these
     * fields.
     */
    SystemEdge(Process process, int index, Edge edge) {
        this.process = process;
        this.index = index;
        this.edge = edge;
    }

    /** The position in its process's getEdges(). */
    public int getIndex() {
        return index;
    }

    /** The synchronisation label for this process, e.g. "go!", or "" if there is none. */
    public String getName() {
        Object sync = edge.getPropertyValue("synchronisation");
        // The label is trimmed, then the template parameters are replaced by the process's
        // arguments: "go[id]!" becomes "go[1]!" when id is bound to 1.
        return sync == null ? "" : process.getTranslator().translate(sync.toString().trim());
    }

    public String getProcessName() {
        return process.getName();
    }

    public Process getProcess() {
        return process;
    }

    public Edge getEdge() {
        return edge;
    }
}
