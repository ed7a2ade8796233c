/*
 * Engine feedback receiver whose main use is to hold one generated trace. It keeps the symbolic
 * trace handed to it and prints a concrete trace to standard output. Progress and text callbacks
 * are accepted and ignored. Package code assigns coverage, which toString uses to render the row
 * in the trace list, and a double-click sends symbolicTrace to the tab's trace sink.
 */
package unnamed;

import com.talvitec.engine.QueryFeedback;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.symbolic.SymbolicTrace;

public final class TraceHolder implements QueryFeedback {
    /**
     * Read by toString and by the tab's selection listener. It must be set before the holder is
     * shown in the list, because toString dereferences it.
     */
    TraceListener coverage;
    SymbolicTrace symbolicTrace;

    @Override
    public final void setProgressAvail(boolean b) {
    }

    @Override
    public final void setProgress(int visited, long trans, long mem, long depth, long reachable, long discovered, long passed, long waiting, long length, long time) {
    }

    @Override
    public final void setSystemInfo(long locations, long dataSize, long clocks) {
    }

    @Override
    public final void setLength(final int length) {
    }

    @Override
    public final void setCurrent(final int current) {
    }

    @Override
    public final void setTrace(final char mode, final String title, final SymbolicTrace trace, QueryResult result) {
        // Only the latest symbolic trace is kept; each call replaces the previous one.
        this.symbolicTrace = trace;
    }

    @Override
    public final void setTrace(final char mode, final String title, final ConcreteTrace trace, QueryResult result) {
        System.out.print("trace: " + mode + " " + title + "\n");
        // Prints each transition's index and format, and prints "Edge null" for a transition
        // without edges.
        for (int i = 0; i < trace.size(); i++) {
            ConcreteTransitionRecord tr = trace.get(i);
            System.out.print("trans: " + i + "\n");
            if (tr.getTarget() != null) {
                tr.getTarget().traceFormat();
            }
            if (tr.getEdges() == null) {
                System.out.print("Edge null\n");
            } else {
                System.out.print("trans: " + tr.traceFormat() + "\n");
            }
        }
    }

    @Override
    public final void setFeedback(final String feedback) {
    }

    @Override
    public final void appendText(final String text) {
    }

    @Override
    public final void setResultText(final String text) {
    }

    @Override
    public final String toString() {
        // For example, 5 of 40 edges gives "Trace coverage: 5/40", which is what the trace list
        // shows for this row.
        return "Trace coverage: " + coverage.covered + "/" + coverage.edges.length;
    }

}
