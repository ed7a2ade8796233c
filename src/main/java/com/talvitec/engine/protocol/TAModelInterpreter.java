/*
 * Converts protocol view models into objects of a system, resolving location and edge indices
 * against that system. interpretConcreteTrace builds a trace from the initial state and then, for
 * each node, interprets its edges and target state. Out-of-range indices surface as
 * ProtocolException instead of index errors.
 */
package com.talvitec.engine.protocol;

import com.talvitec.engine.ProtocolException;
import com.talvitec.engine.protocol.viewmodel.ConcreteStateViewModel;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceNode;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.concrete.Limit;

import java.util.Arrays;

/** Turns view models back into states, edges and traces of a system. */
public class TAModelInterpreter {
    private final TalvitecSystem system;

    public TAModelInterpreter(TalvitecSystem system) {
        this.system = system;
    }

    public ConcreteTrace interpretConcreteTrace(ConcreteTraceViewModel trace) throws ProtocolException {
        // trace.init and trace.transitions are used directly; an empty transitions list gives a
        // trace holding only the initial state.
        ConcreteTrace t = new ConcreteTrace(interpretState(trace.init));
        for (ConcreteTraceNode n : trace.transitions)
            t.add(new ConcreteTransitionRecord(n.delay, interpretEdges(n.edges), interpretState(n.target)));
        return t;
    }

    public ConcreteState interpretState(ConcreteStateViewModel s) throws ProtocolException {
        if (s.locations.length != system.getNoOfProcesses())
            throw new ProtocolException("A state has " + s.locations.length + " locations for " + system.getNoOfProcesses() + " processes");
        SystemLocation[] l = new SystemLocation[s.locations.length];
        try {
            // An index outside a process's location list is turned into a ProtocolException by the
            // catch below.
            for (int i = 0; i < l.length; i++) l[i] = system.getProcess(i).getLocations().get(s.locations[i]);
        } catch (IndexOutOfBoundsException e) {
            throw new ProtocolException("No such location in " + Arrays.toString(s.locations));
        }
        // A null invariant means unbounded and maps to new Limit(); otherwise the bound and its
        // strictness are both passed on.
        return new ConcreteState(s.time, l, s.vars, s.fpVars, s.metaVars, s.clocks,
                s.invariant == null ? new Limit() : new Limit(s.invariant, s.strict));
    }

    /** null for null. */
    public SystemEdgeSelect[] interpretEdges(int[][] edges) throws ProtocolException {
        if (edges == null) return null;
        SystemEdgeSelect[] out = new SystemEdgeSelect[edges.length];
        try {
            // Each row is a process index, an edge index, then select values; {0, 2, 5} selects
            // edge 2 of process 0 with select value 5. A row with fewer than two entries fails on
            // its index access and also ends in the catch.
            for (int i = 0; i < edges.length; i++)
                out[i] = new SystemEdgeSelect(system.getProcess(edges[i][0]).getEdge(edges[i][1]),
                        Arrays.copyOfRange(edges[i], 2, edges[i].length));
        } catch (IndexOutOfBoundsException e) {
            throw new ProtocolException("No such edge: " + Arrays.deepToString(edges));
        }
        return out;
    }
}
