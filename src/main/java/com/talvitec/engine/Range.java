package com.talvitec.engine;

/** The delays from start to end, both included. */
public class Range {
    /**
     * Public and mutable; both ends are included by RangeSet.
     */
    public double start, end;

    public Range(double start, double end) {
        this.start = start;
        this.end = end;
    }
}
