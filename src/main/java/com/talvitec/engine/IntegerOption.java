/*
 * Describes an engine option whose value must parse as an int within inclusive bounds; accepts
 * checks text against them and accept sends visitors to their IntegerOption overload.
 */
package com.talvitec.engine;

/** An option whose value is a whole number from min to max. */
public class IntegerOption extends ValueOption {
    private final Integer min, max;

    public IntegerOption(String name, String display, String defaultValue, int min, int max) {
        super(name, display, defaultValue);
        this.min = min;
        this.max = max;
    }

    public Integer getRangeMin() {
        return min;
    }

    public Integer getRangeMax() {
        return max;
    }

    @Override
    boolean accepts(String value) {
        try {
            // Text such as "1.5", "" or a number beyond int range throws here and is rejected;
            // with min 1 and max 10, "10" passes and "11" fails.
            int v = Integer.parseInt(value);
            return min <= v && v <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void accept(OptionVisitor visitor) {
        visitor.visit(this);
    }
}
