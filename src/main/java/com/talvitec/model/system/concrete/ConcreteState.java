package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;

/**
 * A state of the concrete simulation: the time, the values of the variables (integer, floating
 * point and meta, in the order of TalvitecSystem.getVariables) and clocks, and the invariant that
 * bounds the delay.
 */
public class ConcreteState extends SystemState {
    /**
     * Not final: setTime changes the time in place, while the other fields stay fixed.
     */
    private double time;
    private final int[] vars, metaVars;
    private final double[] fpVars, clocks;
    private final Limit invariant;

    /**
     * The arrays and the invariant are stored as given, not copied, so changes made through the
     * getters change this state.
     */
    public ConcreteState(double time, SystemLocation[] locations, int[] vars, double[] fpVars, int[] metaVars,
                         double[] clocks, Limit invariant) {
        super(locations);
        this.time = time;
        this.vars = vars;
        this.fpVars = fpVars;
        this.metaVars = metaVars;
        this.clocks = clocks;
        this.invariant = invariant;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public int[] getVars() {
        return vars;
    }

    public double[] getFPVars() {
        return fpVars;
    }

    public int[] getMetaVars() {
        return metaVars;
    }

    public double[] getClocks() {
        return clocks;
    }

    public Limit getInvariant() {
        return invariant;
    }
}
