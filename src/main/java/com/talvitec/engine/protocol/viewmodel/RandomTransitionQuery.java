package com.talvitec.engine.protocol.viewmodel;

/** The request for a random step from a state. */
public class RandomTransitionQuery {
    /** Random: any enabled transition; Stochastic: by the model's stochastic semantics. */
    public enum RandomSemantics { Random, Stochastic }

    public ConcreteStateViewModel state;
    public RandomSemantics semantics;

    /**
     * Needed to build the object when reading JSON.
     */
    public RandomTransitionQuery() {
    }

    public RandomTransitionQuery(ConcreteStateViewModel state, RandomSemantics semantics) {
        this.state = state;
        this.semantics = semantics;
    }
}
