package com.talvitec.engine;

import com.talvitec.model.core2.EngineSettings;

/** An engine option: its command-line style name (e.g. "--search-order"), its label and default value. */
public abstract class Option {
    private final String name, display, defaultValue;

    protected Option(String name, String display, String defaultValue) {
        this.name = name;
        this.display = display;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDisplay() {
        return display;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /** Whether the settings give the option a value other than its default. */
    public boolean isSet(EngineSettings settings) {
        // With no settings, or no value under the name, the option counts as unset.
        String value = settings == null ? null : settings.getValue(name);
        // A stored value equal to the default is unset; with a null default, any stored value is
        // set.
        return value != null && !value.equals(defaultValue);
    }

    /** Whether the engine takes this value for the option. */
    abstract boolean accepts(String value);

    /**
     * Calls the visit overload for the concrete kind.
     */
    public abstract void accept(OptionVisitor visitor);
}
