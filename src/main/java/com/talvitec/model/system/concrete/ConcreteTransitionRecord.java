package com.talvitec.model.system.concrete;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;

/** A step taken in a concrete trace: a delay, then the edges, leading to the target. */
public class ConcreteTransitionRecord extends AbstractTransition {
    private final double delay;
    private final ConcreteState target;

    public ConcreteTransitionRecord(double delay, SystemEdgeSelect[] edges, ConcreteState target) {
        super(edges);
        this.delay = delay;
        this.target = target;
    }

    public double getDelay() {
        return delay;
    }

    public ConcreteState getTarget() {
        return target;
    }

    /** E.g. "2.5; P.L0 -> L1 go!". */
    public String traceFormat() {
        // The delay prints as a Java double, e.g. 2.0 rather than 2. With no edges the text ends
        // in "; ".
        return delay + "; " + getTransitionDescription();
    }
}
