package com.talvitec.engine;

/** An option that is on ("1") or off ("0"). */
public class BooleanOption extends Option {
    /**
     * The name, label and default are stored by Option.
     */
    public BooleanOption(String name, String display, String defaultValue) {
        super(name, display, defaultValue);
    }

    /** The engine's value of the option, "1" or "0". */
    public String getValue() {
        return getDefaultValue();
    }

    @Override
    boolean accepts(String value) {
        // Only the exact strings "1" and "0" are accepted; "true", " 1" and null are refused.
        return "1".equals(value) || "0".equals(value);
    }

    @Override
    public void accept(OptionVisitor visitor) {
        visitor.visit(this);
    }
}
