package com.talvitec.engine.protocol.viewmodel;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.concrete.ConcreteState;

/**
 * A concrete state as data: the time, the index of each process's location, the values, and the
 * invariant bound on the delay (null when there is none).
 */
public class ConcreteStateViewModel {
    public double time;
    public int[] locations, vars, metaVars;
    public double[] fpVars, clocks;
    public Double invariant;
    public boolean strict;

    /**
     * Needed to build the object when reading JSON.
     */
    public ConcreteStateViewModel() {
    }

    public ConcreteStateViewModel(ConcreteState state) {
        time = state.getTime();
        SystemLocation[] l = state.getLocations();
        locations = new int[l.length];
        for (int i = 0; i < l.length; i++) locations[i] = l[i].getIndex();
        vars = state.getVars();
        fpVars = state.getFPVars();
        metaVars = state.getMetaVars();
        clocks = state.getClocks();
        // An unbounded invariant is written as null; strict is then kept but unused.
        invariant = state.getInvariant().isUnbounded() ? null : state.getInvariant().getValue();
        strict = state.getInvariant().isStrict();
    }
}
