package com.talvitec.engine;

import com.talvitec.model.core2.EngineSettings;

import java.util.List;

/** A named group of options, edited together in one dialog. */
public class OptionSet extends Option {
    private final List<Option> options;

    public OptionSet(String name, String display, List<Option> options) {
        // A set holds no value of its own, so it has no default.
        super(name, display, null);
        this.options = options;
    }

    List<Option> getOptions() {
        return options;
    }

    /** Whether any option of the set is set. */
    @Override
    public boolean isSet(EngineSettings settings) {
        // Stops at the first member that is set; an empty set is never set.
        for (Option o : options) if (o.isSet(settings)) return true;
        return false;
    }

    @Override
    boolean accepts(String value) {
        // The set itself takes no value; values belong to its members.
        return false;
    }

    @Override
    public void accept(OptionVisitor visitor) {
        visitor.visit(this);
    }

    /** Visits each option of the set. */
    public void optionsAccept(OptionVisitor visitor) {
        // In list order; a nested set gets visit(OptionSet) and is not entered here.
        for (Option o : options) o.accept(visitor);
    }
}
