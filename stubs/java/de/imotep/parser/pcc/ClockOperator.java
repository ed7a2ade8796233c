// Stand-in for the unserved constraint-parser library de.imotep.parser: comparison operator of a clock constraint.
package de.imotep.parser.pcc;

public enum ClockOperator {
    LESS("<"), LESS_EQUAL("<="), EQUAL("=="), GREATER_EQUAL(">="), GREATER(">");

    private final String symbol;

    ClockOperator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
