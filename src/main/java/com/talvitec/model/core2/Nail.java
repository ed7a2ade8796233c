package com.talvitec.model.core2;

/** A bend point of an edge. */
public class Nail extends Node {
    /**
     * Its prototype is the "#nail" of its edge.
     */
    Nail() {
        super("nail");
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitNail(this);
    }
}
