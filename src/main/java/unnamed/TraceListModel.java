package unnamed;

import com.talvitec.engine.ProtocolException;
import com.talvitec.engine.protocol.JsonMessageParser;
import com.talvitec.engine.protocol.JsonMessageWriter;
import com.talvitec.engine.protocol.ParseException;
import com.talvitec.engine.protocol.TAModelInterpreter;
import com.talvitec.engine.protocol.viewmodel.ConcreteStateViewModel;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceNode;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * TraceListModel is a list model backed by a ConcreteTrace. Even positions hold
 * states, odd positions hold transitions.
 */
public class TraceListModel extends TraceModel {
	
    /** The trace shown by this model. */
    ConcreteTrace trace = new ConcreteTrace();;
    
    /**
     * Removes the current trace from the view, and sets a new ConcreteTrace with its initial state as the source
     * @param source the sources initial state
     */
    public final void setInitialState(ConcreteState source) {
        // The old size is read first because getSize reports 0 once the trace is cleared.
        // Listeners handling the removal event then see an empty model.
        final int existingElements = getSize();
    	this.trace = null;
        if (existingElements > 0) {
    		fireIntervalRemoved(this, 0, existingElements-1);
        }
    	// The new trace holds only its initial state, which is the single element at position 0.
    	this.trace = new ConcreteTrace(source);
        fireIntervalAdded(this, 0, 0);
    }

    /**
     * Position starts at 0. Any transitions after pos are removed first.
     * @param pos is the position to insert this transitionRecord
     * @param tr the transition to insert into this ConcreteTrace.
     */
    
    public final void insertRecord(final int pos, final ConcreteTransitionRecord tr) {
        assert pos >= 0 : "pos cant be negative";
        assert pos < getSize() : "pos must be within range";
        assert isEven(pos) : "pos must be a state";
		// statePos is the trace index of the transition whose target is the state at pos, and -1
		// for the initial state. For example, pos 4 gives statePos 1 and pos 0 gives -1.
		final int statePos = pos/2 - 1;
        final int realSize = trace.size();
        final int uiSize = getSize();
		// Transitions after the chosen state are dropped from the end backwards. For example, with
		// 3 transitions and pos 2 (statePos 0), indices 2 and 1 are removed.
		if (statePos < realSize - 1) {
    		for (int i = realSize - 1; i > statePos; i--) trace.remove(i);
    		fireIntervalRemoved(this, pos+1, uiSize);
		}
		final ConcreteState target = tr.getTarget();
		final ConcreteState source;
		if (isEven(pos)) source = (ConcreteState)getElementAt(pos);
		else {
		    assert pos - 1 >= 0;
		    source = (ConcreteState)getElementAt(pos-1);
		}
		// The target's time is the source's time plus the delay. For example, 2.5 + 1.0 gives 3.5.
		target.setTime(source.getTime() + tr.getDelay());
        trace.add(tr);
        assert isOdd(pos+1) : (pos+1)+" is not a transition";
        assert isEven(pos+2) : (pos+2)+"is not a state";
        // The new transition and its target state occupy the two positions right after pos.
        fireIntervalAdded(this, pos+1, pos+2);
    }

    /**
     * Replaces the ConcreteTrace with a new ConcreteTrace
     * <br>
     * Requires assertion: trace != null
     * @param trace the new ConcreteTrace which will represent this
     */
    public final void setTrace(final ConcreteTrace trace) {
        // Sizes here count transitions. A trace with n transitions shows 2n+1 positions: the
        // initial state plus a transition/target pair per transition.
        final int oldSize = this.trace.size();
        final int newSize = trace.size();
    	this.trace = trace;
    	fireIntervalRemoved(this,0,2*oldSize+1);
    	fireIntervalAdded(this,0,2*newSize+1);
    }

    @Override
	public int getSize() {
        if(trace == null) 
            return 0;
        // Twice the transition count, plus one if there is an initial state. For example, 3
        // transitions give 7 positions.
        return (trace.size()<<1) + (trace.getInitialState()==null?0:1);
    }
    
    @Override
	public Object getElementAt(final int index) {
        // Index 0 is the initial state. An even index 2k is the target of transition k-1, so 4
        // maps to trace.get(1).getTarget(). An odd index 2k+1 is transition k, so 3 maps to
        // trace.get(1).
        if(index == 0)
            return trace.getInitialState();
        if (isEven(index))
            return trace.get(index/2-1).getTarget();
        return trace.get(index/2);
    }
    
	public final SystemState getStateAt(final int index) {
        if(index == 0)
            return trace.getInitialState();
        // An odd index resolves to the target of the transition at that position. Index 3 and
        // index 4 both yield trace.get(1).getTarget().
        return trace.get((index-1)/2).getTarget();
    }
    
    /**
     * Load a model from a given input stream.
     *
     * @param system the system in use.
     * @param input  the inputStream to load from. 
     */
     
    @Override
	public final void load(final TalvitecSystem system, final InputStream input) 
    		throws ProtocolException, ParseException, IOException {
    	// The JSON is read into a view model, resolved against the given system, and installed
    	// through setTrace so that listeners are notified.
    	final JsonMessageParser jp = new JsonMessageParser(input);
    	final ConcreteTraceViewModel viewTrace = jp.visitObject(ConcreteTraceViewModel.class);
    	final TAModelInterpreter interpreter = new TAModelInterpreter(system);
    	final ConcreteTrace newTrace = interpreter.interpretConcreteTrace(viewTrace);
    	setTrace(newTrace);
    }

    /**
     * Save the current model to a given output stream.
     *
     * @param output the output stream to save to.
     */
     
    @Override
	public final void save(final OutputStream output) throws IOException {
    	final JsonMessageWriter json = new JsonMessageWriter(output);
    	final ConcreteTraceViewModel viewTrace = new ConcreteTraceViewModel();
    	// The saved form is the initial state followed by every transition in trace order.
    	viewTrace.init = new ConcreteStateViewModel(trace.getInitialState());
    	viewTrace.transitions = new ArrayList<ConcreteTraceNode>();
    	for(ConcreteTransitionRecord t : this.trace) {
    		viewTrace.transitions.add(new ConcreteTraceNode(t));
    	}
    	json.visit(viewTrace);
    	// The writer is flushed so all JSON reaches output. The stream itself is left open for the
    	// caller.
    	json.flush();
    }

    /**
     * Returns a simple description of the file format. Used for
     * saving and loading.
     */
     
    @Override
    public final String getFileDescription() {
        return "uctr";
    }

    @Override
    public boolean equals(Object o) {
    	// Models are equal when they have the same size and equal elements at every position, in
    	// order.
    	if (!(o instanceof TraceListModel)) return false;
    	final TraceListModel other = (TraceListModel)o;
    	int size = this.getSize();
    	if (size != other.getSize()) return false;
    	for (int i = 0; i< size;i++) {
    		if (!this.getElementAt(i).equals(other.getElementAt(i))) {
    			return false;
    		}
    	}
    	return true;
    }
    
    @Override
	public String toString() {
    	final StringBuilder b = new StringBuilder("(");
   		b.append("ConcreteTransitionModel (");
   		for(ConcreteTransitionRecord transition : this.trace)
   			b.append(transition.toString()).append(", \n");
    	b.append("))");
    	return b.toString();
    };

}
