/*
 * Holds an initial state and an ordered list of step records, which are added at the end, read or
 * removed by position, and iterated in insertion order.
 */
package com.talvitec.model.system.concrete;

import java.util.ArrayList;
import java.util.Iterator;

/** A concrete trace: an initial state and the steps taken from it. */
public class ConcreteTrace implements Iterable<ConcreteTransitionRecord> {
    private final ConcreteState initial;
    private final ArrayList<ConcreteTransitionRecord> records = new ArrayList<>();

    /**
     * A trace made this way has no initial state, so getInitialState returns null.
     */
    public ConcreteTrace() {
        this(null);
    }

    public ConcreteTrace(ConcreteState initial) {
        this.initial = initial;
    }

    public ConcreteState getInitialState() {
        return initial;
    }

    public void add(ConcreteTransitionRecord r) {
        records.add(r);
    }

    public ConcreteTransitionRecord get(int i) {
        return records.get(i);
    }

    public void remove(int i) {
        records.remove(i);
    }

    public int size() {
        return records.size();
    }

    @Override
    public Iterator<ConcreteTransitionRecord> iterator() {
        return records.iterator();
    }
}
