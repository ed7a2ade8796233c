package com.talvitec.engine;

/** A value a ChoiceOption can take, and its label. */
public class Choice {
    /**
     * value is what ChoiceOption.accepts compares against; display is only the label.
     */
    private final String value, display;

    public Choice(String value, String display) {
        this.value = value;
        this.display = display;
    }

    public String getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }

    /** The label, as shown in combo boxes. */
    @Override
    public String toString() {
        return display;
    }
}
