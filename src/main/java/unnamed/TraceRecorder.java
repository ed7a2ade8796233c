package unnamed;

import com.talvitec.model.core2.Node;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.function.BiConsumer;

/**
 * Records a simulated trace into the diagrams of its processes, one listener per process: each
 * state visits its locations and each step its edges.
 */
final class TraceRecorder {
    /** Whether the states of the symbolic trace are covered; set by the coverage toggle. */
    boolean enabled;
    /** The number of states covered, which numbers the next one. */
    int coveredCount;
    TraceListener2[] listeners = {};

    final void setProcessCount(int count) {
        listeners = new TraceListener2[count];
    }

    final void addProcess(int index, TemplateDiagram diagram) {
        listeners[index] = diagram;
        if (enabled) {
            diagram.startTrace();
        }
    }

    /** A new trace starts with nothing covered. */
    final void setTrace(SymbolicTrace trace) {
        coveredCount = 0;
        for (TraceListener2 l : listeners) {
            l.clearTrace();
        }
    }

    /** Covers the state the transition reaches, and its edges, as the next state of the trace. */
    final void cover(SymbolicTransition t) {
        if (enabled) {
            int number = coveredCount++;
            visit(t.getEdges(), t.getTarget(), (l, node) -> l.recordTraceStep(node, 1, number));
        }
    }

    /** Takes back the cover of the state, which must be the last one covered. */
    final void uncover(SymbolicTransition t) {
        if (enabled && coveredCount > 0) {
            int number = --coveredCount;
            visit(t.getEdges(), t.getTarget(), (l, node) -> l.recordTraceStep(node, -1, number));
        }
    }

    /** Counts, in place of earlier counts, how often the concrete trace visits each node. */
    final void record(ConcreteTrace trace) {
        for (TraceListener2 l : listeners) {
            l.clearTrace();
        }
        visit(null, trace.getInitialState(), (l, node) -> l.recordSimulationCount(node, 1));
        for (ConcreteTransitionRecord r : trace) {
            visit(r.getEdges(), r.getTarget(), (l, node) -> l.recordSimulationCount(node, 1));
        }
    }

    private void visit(SystemEdgeSelect[] edges, SystemState state, BiConsumer<TraceListener2, Node> action) {
        if (state != null) {
            SystemLocation[] locations = state.getLocations();
            for (int i = 0; i < listeners.length && i < locations.length; i++) {
                action.accept(listeners[i], locations[i].getLocation());
            }
        }
        if (edges != null) {
            for (SystemEdgeSelect e : edges) {
                if (e.getProcess().getIndex() < listeners.length) {
                    action.accept(listeners[e.getProcess().getIndex()], e.getEdge());
                }
            }
        }
    }
}
