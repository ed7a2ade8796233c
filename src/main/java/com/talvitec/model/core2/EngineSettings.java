package com.talvitec.model.core2;

/**
 * Values of engine options by option name, e.g. "--search-order" = "1"; booleans are "1"/"0".
 * Each value is a property; an option without a value of its own takes the prototype's (the
 * engine's defaults).
 */
public class EngineSettings extends Element {
    public EngineSettings(EngineSettings prototype) {
        // The prototype holds the defaults; it may be null.
        setPrototype(prototype);
    }

    /** The own value, else the prototype's, or null. */
    public String getValue(String option) {
        return (String) getPropertyValue(option);
    }

    public void setValue(String option, String value) {
        setProperty(option, value);
    }

    public void resetToDefault(String option) {
        // A null value clears the own value, so the prototype's shows again.
        setProperty(option, null);
    }

    /** A copy with the same prototype and values. */
    public EngineSettings copy() {
        // The prototype is shared, not copied.
        EngineSettings copy = new EngineSettings((EngineSettings) getPrototype());
        copy.overlay(this);
        return copy;
    }

    /** Takes the values the other settings have of their own. */
    void overlay(EngineSettings other) {
        for (Property p : other.getLocalProperties())
            if (p.getValue() != null) setProperty(p.getName(), p.getValue());
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitSettings(this);
    }

    @Override
    public String getXPath() {
        // Fixed, not relative to the document.
        return "/settings";
    }
}
