package com.talvitec.model.core2;

/** An expression a Trajectory plots. */
public class Series {
    /**
     * Fixed at construction.
     */
    private final String expression;

    public Series(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }
}
