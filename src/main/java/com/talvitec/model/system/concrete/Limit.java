package com.talvitec.model.system.concrete;

/** A time bound: "<= value" or, strict, "< value"; or no bound, whose value is infinity. */
public class Limit {
    private final double value;
    private final boolean strict;

    /** No bound. */
    public Limit() {
        // Strict, so an unbounded Limit reports isStrict() as true.
        this(Double.POSITIVE_INFINITY, true);
    }

    public Limit(double value, boolean strict) {
        this.value = value;
        this.strict = strict;
    }

    public boolean isUnbounded() {
        // Only positive infinity counts, whatever the strictness.
        return value == Double.POSITIVE_INFINITY;
    }

    public boolean isStrict() {
        return strict;
    }

    public double getValue() {
        return value;
    }

    /**
     * Same value as getValue.
     */
    public double getDoubleValue() {
        return value;
    }
}
