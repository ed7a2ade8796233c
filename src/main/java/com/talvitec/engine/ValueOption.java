package com.talvitec.engine;

/** An option with a number as value, within a range. */
public abstract class ValueOption extends Option {
    /**
     * Subclasses decide in accepts which values lie in range.
     */
    protected ValueOption(String name, String display, String defaultValue) {
        super(name, display, defaultValue);
    }
}
