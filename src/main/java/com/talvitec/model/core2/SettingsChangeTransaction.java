package com.talvitec.model.core2;

import java.util.LinkedHashMap;
import java.util.Map;

/** Changes of settings gathered in a dialog; execute makes them, a dialog cancelled leaves the settings as they are. */
public class SettingsChangeTransaction {
    private final EngineSettings settings;
    /**
     * Keeps the order of the first setValue of each option, with the last value given.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public SettingsChangeTransaction(EngineSettings settings) {
        this.settings = settings;
    }

    /** A null value returns the option to its default. */
    public void setValue(String option, String value) {
        values.put(option, value);
    }

    /** Whether the option has its default value once the changes are made. */
    public boolean willBeDefaultValue(String option) {
        // A pending change wins over the current own value. containsKey is needed because a
        // pending null means a return to the default.
        Object v = values.containsKey(option) ? values.get(option) : SetPropertyCommand.local(settings, option);
        Element defaults = settings.getPrototype();
        // Null, or equal to the prototype's value, counts as default.
        return v == null || defaults != null && v.equals(defaults.getPropertyValue(option));
    }

    public void execute() {
        // Nothing changes until this runs.
        values.forEach(settings::setValue);
    }
}
