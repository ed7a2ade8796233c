package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;

import java.io.BufferedWriter;
import java.io.IOException;

/** A symbolic step from a source state over edges to a target state (null if not enabled). */
public class SymbolicTransition extends AbstractTransition {
    private final SymbolicState source, target;

    /** With null source and edges: the step into the initial state that begins a trace. */
    public SymbolicTransition(SymbolicState source, SystemEdgeSelect[] edges, SymbolicState target) {
        super(edges);
        this.source = source;
        this.target = target;
    }

    public SymbolicState getSource() {
        return source;
    }

    public SymbolicState getTarget() {
        return target;
    }

    /**
     * Writes one .xtr block: a line "edges" with one "process:edge" entry per edge, each followed
     * by ":value" per select value (indices as in Process.getEdges), then the target state.
     */
    public void writeXTRFormat(BufferedWriter w) throws IOException {
        // Null edges mark the step into the initial state, so that block holds only the target
        // state and no edges line.
        if (edges != null) {
            StringBuilder b = new StringBuilder("edges");
            for (SystemEdgeSelect e : edges) {
                // Example: process 2, edge 5, select values 1 and 0 append " 2:5:1:0". An edge
                // without select values appends just " 2:5".
                b.append(' ').append(e.getProcess().getIndex()).append(':').append(e.getIndex());
                for (int v : e.getValues()) b.append(':').append(v);
            }
            w.write(b.append('\n').toString());
        }
        target.writeXTRFormat(w);
    }
}
