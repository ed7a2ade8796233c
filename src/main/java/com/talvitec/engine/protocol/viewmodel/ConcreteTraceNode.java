package com.talvitec.engine.protocol.viewmodel;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

/** A step of a concrete trace as data: the delay, the edges and the state reached. */
public class ConcreteTraceNode {
    public double delay;
    /** Per edge: the process index, the edge index in the process, then the select values. */
    public int[][] edges;
    public ConcreteStateViewModel target;

    /**
     * Needed to build the object when reading JSON.
     */
    public ConcreteTraceNode() {
    }

    public ConcreteTraceNode(ConcreteTransitionRecord record) {
        delay = record.getDelay();
        edges = edges(record.getEdges());
        target = new ConcreteStateViewModel(record.getTarget());
    }

    /** The edges as data; null for null. */
    public static int[][] edges(SystemEdgeSelect[] edges) {
        if (edges == null) return null;
        int[][] out = new int[edges.length][];
        for (int i = 0; i < edges.length; i++) {
            int[] values = edges[i].getValues();
            // Two more than the select values: process index and edge index come first.
            out[i] = new int[values.length + 2];
            out[i][0] = edges[i].getProcess().getIndex();
            out[i][1] = edges[i].getIndex();
            // Process 0, edge 2, select value 4 gives [0, 2, 4], as interpretEdges reads it.
            System.arraycopy(values, 0, out[i], 2, values.length);
        }
        return out;
    }
}
