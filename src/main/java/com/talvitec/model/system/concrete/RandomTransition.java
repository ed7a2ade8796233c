package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemEdgeSelect;

/** A step the engine chose at random: a delay, then the edges. */
public class RandomTransition {
    public SystemEdgeSelect[] edges;
    public double delay;

    /**
     * Takes the edges first, then the delay, the reverse of ConcreteTransitionRecord's order.
     */
    public RandomTransition(SystemEdgeSelect[] edges, double delay) {
        this.edges = edges;
        this.delay = delay;
    }
}
