/*
 * List model that shows a symbolic trace as alternating states and transitions. Even row 2k is the
 * target state of transition k, and odd row 2k+1 is transition k+1, so n transitions give 2n-1
 * rows. lastIndex, derived from the trace's cycle, marks where selection starts. Changes are
 * reported as list interval events and, when traceListener is set, through it as well. Traces are
 * loaded from and saved to the XTR text form.
 */
package unnamed;

import com.talvitec.engine.Parser;
import com.talvitec.engine.ProtocolException;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

public class TraceListModel2 extends TraceModel {

    private SymbolicTrace trace;

    private int lastIndex;

    TraceListener traceListener = null;

    public TraceListModel2() {
        this(null);
    }

    public TraceListModel2(SymbolicTrace trace) {
        this.trace = trace;
        if(trace != null) {
            // Example: size 5 and cycle 2 give lastIndex = 2 * (5 - 2) - 1 = 5.
            lastIndex = 2 * (trace.size() - trace.cycle) - 1;
        }
    }

    public final void setTransition(int displayIndex, SymbolicTransition transition) {
        assert displayIndex >= 0;
        assert displayIndex < getSize();
        assert isEven(displayIndex); // we cannot insert into the middle of a transition

        // Example: displayIndex 2 gives index 1; with 4 transitions, entries 3 and 2 are removed,
        // rows 2 to 7 are reported removed, and the new transition becomes entry 2, reported as
        // rows 2 to 5.
        int index = displayIndex / 2;
        int oldSize = trace.size();
        // When index is already the last transition, nothing is removed and the transition is just
        // appended.
        if (index < oldSize - 1) { // not inserting at the end
            for (int i = oldSize - 1; i > index; i--) // remove all following edges
                trace.remove(i);

            fireIntervalRemoved(this, 2 * index, 2 * oldSize - 1); // tell subscribers to remove the old model
            if(traceListener != null) traceListener.traceChanged(trace);
        }

        trace.add(transition);
        if(traceListener != null) traceListener.transitionAdded(transition);
        // lastIndex becomes getSize(), one past the last row, so isSelectable then allows only the
        // final row.
        lastIndex = 2 * trace.size() - 1;
        fireIntervalAdded(this, 2 * index, 2 * trace.size() - 1);
    }

    public final void setTrace(SymbolicTrace newtrace) {
       final int oldSize = trace != null ? trace.size() : 0;
       final int newSize = newtrace != null ? newtrace.size() : 0;

       trace = newtrace;
       if(traceListener != null) traceListener.traceChanged(trace);

       // Only a non-null new trace updates the first selectable index.
       if(trace != null) lastIndex = 2 * (trace.size() - trace.cycle) - 1;

       // oldSize was taken before the trace was replaced, so the removal covers the old rows and
       // the addition covers the new ones.
       if(oldSize > 0) fireIntervalRemoved(this, 0, 2 * oldSize-1);
       if(newSize > 0) fireIntervalAdded(this, 0, 2 * newSize-1);
    }

    /** First index from which items can be selected */
    @Override
    public final int getLastIndex() {
        return lastIndex;
    }
    
    @Override
    public final boolean isSelectable(int index) {
        // Rows from lastIndex onward are selectable, and the last row always is.
        return index >= lastIndex || index == getSize()-1;
    }
    
    /** Number of items + node edges (not the last one) */
    @Override
    public int getSize() {
        if(trace == null || trace.isEmpty()) return 0;
        // Example: 3 transitions give 5 rows, states at 0, 2 and 4 and transitions at 1 and 3.
        return 2*trace.size()-1;
    }

    @Override
    public Object getElementAt(int index) {
        // Example: row 4 is trace.get(2).getTarget(), and row 3 is trace.get(2) itself.
        return isEven(index) ? trace.get(index / 2).getTarget() : trace.get(index / 2 + 1);
    }

    /** Get either the state or the incoming transition (if there is one) */
    public final SymbolicTransition getTransition(int displayIndex) {
        // An even row maps to the transition that leads into that state, and an odd row maps to
        // the transition shown there.
        return isEven(displayIndex) ? trace.get(displayIndex / 2)  : trace.get(displayIndex / 2 + 1);
    }

    @Override
    public final void load(TalvitecSystem system, InputStream stream) throws ProtocolException {
        final Parser p = new Parser(new BufferedInputStream(stream));
        setTrace(p.parseXTRTrace(system));
    }

    @Override
    public final void save(OutputStream stream) throws IOException {
        final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
        // The first transition contributes only its target as the initial state, and each later
        // transition is written whole; the trace must hold at least one transition for this first
        // next().
        final Iterator iterator = trace.iterator();
        ((SymbolicTransition) iterator.next()).getTarget().writeXTRFormat(writer);

        while (iterator.hasNext())
            ((SymbolicTransition) iterator.next()).writeXTRFormat(writer);
        writer.write(".\n"); // end of trace indicator
        // Closing the writer also closes the stream passed in.
        writer.close();
    }

    @Override
    public final String getFileDescription() {
        return "xtr";
    }

    /** Compares model contents, not just trace */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof TraceListModel2)) return false;
        TraceListModel2 m = (TraceListModel2)obj;
        if(m.getSize() != getSize()) return false;

        // Two models are equal when they show the same rows in the same order, compared element by
        // element with equals.
        for(int i=0; i<getSize(); i++)
            if(!getElementAt(i).equals(m.getElementAt(i))) return false;
        return true;
    }

}
