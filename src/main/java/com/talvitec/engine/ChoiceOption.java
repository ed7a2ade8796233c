package com.talvitec.engine;

import java.util.List;

/** An option whose value is one of a list of choices. */
public class ChoiceOption extends Option {
    private final List<Choice> choices;

    public ChoiceOption(String name, String display, String defaultValue, List<Choice> choices) {
        super(name, display, defaultValue);
        // The list is kept as given, not copied, so later changes to it change what accepts
        // allows.
        this.choices = choices;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    /** The choice with that value, or null. */
    public Choice getChoiceByValue(String value) {
        // Compares values with equals, so a null value matches no choice. If two choices share a
        // value, the first one wins.
        for (Choice c : choices) if (c.getValue().equals(value)) return c;
        return null;
    }

    @Override
    boolean accepts(String value) {
        return getChoiceByValue(value) != null;
    }

    @Override
    public void accept(OptionVisitor visitor) {
        visitor.visit(this);
    }
}
