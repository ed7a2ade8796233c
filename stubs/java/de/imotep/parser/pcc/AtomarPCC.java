// Stand-in for the unserved constraint-parser library de.imotep.parser: comparison of one clock with a number or a parameter.
package de.imotep.parser.pcc;

public class AtomarPCC extends ParametricClockConstraint {
    private final String clock;
    private final ClockOperator operator;
    private final String bound;

    public AtomarPCC(String clock, ClockOperator operator, String bound) {
        this.clock = clock;
        this.operator = operator;
        this.bound = bound;
    }

    public AtomarPCC(String clock, ClockOperator operator, int bound) {
        this(clock, operator, String.valueOf(bound));
    }

    public String getClock() {
        return clock;
    }

    public ClockOperator getOperator() {
        return operator;
    }

    public String getBound() {
        return bound;
    }

    @Override
    public <T> T accept(PCCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return clock + " " + operator.getSymbol() + " " + bound;
    }
}
