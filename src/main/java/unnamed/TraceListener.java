package unnamed;

import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.plugin.Repository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The coverage of the edges and locations of a system by the symbolic transitions recorded into
 * it, one trace or many.
 */
final class TraceListener {
    /** Every edge of the system. */
    SystemEdge[] edges = {};
    /** The number of edges covered. */
    int covered;
    /** The number of edges and locations covered. */
    int coveredCount;
    /** True when every edge is covered. */
    boolean exhausted;
    /** Transitions are recorded only while enabled. */
    boolean enabled = true;
    private int locations;
    // an edge as (process, edge), a location as (-1 - process, location)
    private final Set<List<Integer>> seen = new HashSet<>();

    TraceListener(Repository systemSource) {
        this(systemSource, false);
    }

    /** Following the source, it starts over whenever the source holds another system. */
    TraceListener(Repository systemSource, boolean follow) {
        accept((TalvitecSystem) systemSource.get());
        if (follow) {
            systemSource.addListener(e -> accept((TalvitecSystem) systemSource.get()));
        }
    }

    /** Starts over on the system, with nothing covered. */
    final void accept(TalvitecSystem system) {
        ArrayList<SystemEdge> all = new ArrayList<>();
        locations = 0;
        if (system != null) {
            for (Process p : system.getProcesses()) {
                all.addAll(p.getEdges());
                locations += p.getLocations().size();
            }
        }
        edges = all.toArray(new SystemEdge[0]);
        traceChanged(null);
    }

    /** Covers the state the transition reaches and the edges it takes. */
    final void record(SymbolicTransition t) {
        if (!enabled) {
            return;
        }
        SystemLocation[] reached = t.getTarget().getLocations();
        for (int i = 0; i < reached.length; i++) {
            if (seen.add(List.of(-1 - i, reached[i].getIndex()))) {
                coveredCount++;
            }
        }
        for (SystemEdgeSelect e : t.getEdges() == null ? new SystemEdgeSelect[0] : t.getEdges()) {
            if (seen.add(List.of(e.getProcess().getIndex(), e.getIndex()))) {
                covered++;
                coveredCount++;
            }
        }
        exhausted = covered == edges.length;
    }

    final boolean isCovered(SystemEdge e) {
        return seen.contains(List.of(e.getProcess().getIndex(), e.getIndex()));
    }

    final String getSummary() {
        StringBuilder s = new StringBuilder("Edges covered: " + covered + "/" + edges.length
                + "\nLocations covered: " + (coveredCount - covered) + "/" + locations + "\nEdges not covered:");
        for (SystemEdge e : edges) {
            if (!isCovered(e)) {
                s.append("\n  ").append(e.getProcessName()).append(": ").append(e.getEdge().getName());
            }
        }
        return s.toString();
    }

    /** The trace was replaced or cut back: the coverage is that of the trace as it is now. */
    final void traceChanged(SymbolicTrace trace) {
        seen.clear();
        covered = coveredCount = 0;
        exhausted = edges.length == 0;
        if (trace != null) {
            for (SymbolicTransition t : trace) {
                record(t);
            }
        }
    }

    final void transitionAdded(SymbolicTransition t) {
        record(t);
    }

    /**
     * The indices of the enabled transitions that take an edge not covered yet, or of all enabled
     * transitions if none does.
     */
    final ArrayList<Integer> filter(ArrayList transitions) {
        ArrayList<Integer> fresh = new ArrayList<>(), all = new ArrayList<>();
        for (int i = 0; i < transitions.size(); i++) {
            SymbolicTransition t = (SymbolicTransition) transitions.get(i);
            if (t.getTarget() != null) {
                all.add(i);
                for (SystemEdgeSelect e : t.getEdges()) {
                    if (!isCovered(e)) {
                        fresh.add(i);
                        break;
                    }
                }
            }
        }
        return fresh.isEmpty() ? all : fresh;
    }
}
