/*
 * Describes a decimal option by its inclusive range and fraction-digit bounds; accepts parses a
 * candidate value and checks it against the range only, leaving the fraction digits unchecked.
 */
package com.talvitec.engine;

/** An option whose value is a decimal number from min to max, shown with fracMin to fracMax fraction digits. */
public class DecimalOption extends ValueOption {
    private final Double min, max;
    private final int fracMin, fracMax;

    public DecimalOption(String name, String display, String defaultValue, double min, double max, int fracMin,
                         int fracMax) {
        super(name, display, defaultValue);
        this.min = min;
        this.max = max;
        this.fracMin = fracMin;
        this.fracMax = fracMax;
    }

    public Double getRangeMin() {
        return min;
    }

    public Double getRangeMax() {
        return max;
    }

    public int getFracMin() {
        return fracMin;
    }

    public int getFracMax() {
        return fracMax;
    }

    @Override
    boolean accepts(String value) {
        try {
            double v = Double.parseDouble(value);
            // Both ends are inclusive: with min 0 and max 1, "1" passes and "1.5" fails; "NaN"
            // parses but fails both comparisons.
            return min <= v && v <= max;
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", is rejected here instead of being thrown.
            return false;
        }
    }

    @Override
    public void accept(OptionVisitor visitor) {
        visitor.visit(this);
    }
}
