package com.talvitec.model.system.symbolic;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A symbolic trace: its first transition only leads to the initial state. In a lasso-shaped trace
 * the last cycle transitions form the loop; 0 for none.
 */
public class SymbolicTrace implements Iterable<SymbolicTransition> {
    /**
     * Number of trailing transitions that form the loop. remove() never adjusts it.
     */
    public int cycle;
    private final ArrayList<SymbolicTransition> transitions = new ArrayList<>();

    public SymbolicTrace() {
    }

    public SymbolicTrace(SymbolicState initial) {
        // The first transition has no source and no edges and only carries the initial state, so
        // size() counts it too.
        add(new SymbolicTransition(null, null, initial));
    }

    public void add(SymbolicTransition t) {
        transitions.add(t);
    }

    public SymbolicTransition get(int i) {
        return transitions.get(i);
    }

    /**
     * Later indices shift down by one.
     */
    public void remove(int i) {
        transitions.remove(i);
    }

    public int size() {
        return transitions.size();
    }

    public boolean isEmpty() {
        return transitions.isEmpty();
    }

    @Override
    public Iterator<SymbolicTransition> iterator() {
        return transitions.iterator();
    }
}
