package com.talvitec.engine;

import com.fasterxml.jackson.databind.JsonNode;
import com.talvitec.model.core2.EngineSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The options an engine offers: a tree whose top level holds boolean and choice options and option
 * sets. On the wire it is a JSON array of options, each {"kind", "name", "display", "default"} and by
 * kind: "choice" with "choices" [{"value", "display"}]; "integer" with "min", "max"; "decimal" with
 * "min", "max", "fracMin", "fracMax"; "boolean"; "set" with "options" (and no default).
 */
public class EngineOptions {
    private final List<Option> options;
    /**
     * Built once in the constructor from the leaves; sets have no default of their own.
     */
    private final EngineSettings defaults = new EngineSettings(null);

    public EngineOptions(List<Option> options) {
        this.options = options;
        for (Option o : leaves()) defaults.setValue(o.getName(), o.getDefaultValue());
    }

    /** Reads the JSON form. */
    public static EngineOptions read(JsonNode tree) throws ProtocolException {
        return new EngineOptions(read(tree, new ArrayList<>()));
    }

    private static List<Option> read(JsonNode tree, List<Option> out) throws ProtocolException {
        // A missing "options" node iterates as empty, so a set without it has no options rather
        // than failing.
        for (JsonNode n : tree) {
            // Missing fields read as "". A set has no "default", and its "" is not used.
            String kind = n.path("kind").asText(), name = n.path("name").asText(), display = n.path("display").asText(),
                    value = n.path("default").asText();
            switch (kind) {
                case "boolean" -> out.add(new BooleanOption(name, display, value));
                case "choice" -> {
                    List<Choice> choices = new ArrayList<>();
                    for (JsonNode c : n.path("choices")) choices.add(new Choice(c.path("value").asText(), c.path("display").asText()));
                    out.add(new ChoiceOption(name, display, value, choices));
                }
                // A missing min or max reads as 0.
                case "integer" -> out.add(new IntegerOption(name, display, value, n.path("min").asInt(), n.path("max").asInt()));
                case "decimal" -> out.add(new DecimalOption(name, display, value, n.path("min").asDouble(),
                        n.path("max").asDouble(), n.path("fracMin").asInt(), n.path("fracMax").asInt()));
                // Sets may nest; each one is read into a list of its own.
                case "set" -> out.add(new OptionSet(name, display, read(n.path("options"), new ArrayList<>())));
                // One unknown kind fails the whole read. Engine.ask turns the ProtocolException
                // into an EngineException.
                default -> throw new ProtocolException("Unknown kind of engine option: " + n);
            }
        }
        return out;
    }

    /** The default value of every option. */
    public EngineSettings getDefaultSettings() {
        return defaults;
    }

    /** Adds "name = value" for each option the settings give a value that the engine does not take. */
    public void validate(EngineSettings settings, List<String> errors) {
        for (Option o : leaves()) {
            String value = settings.getValue(o.getName());
            // Only names for which isPropertyLocal holds are checked. For example, a local value
            // "true" for a BooleanOption x adds "x = true".
            if (settings.isPropertyLocal(o.getName()) && !o.accepts(value)) errors.add(o.getName() + " = " + value);
        }
    }

    /** Visits the top-level options. */
    public void accept(OptionVisitor visitor) {
        // Sets are visited as sets; what happens to their contents is up to the set's own accept.
        for (Option o : options) o.accept(visitor);
    }

    /** The options that take values, with those of the sets. */
    List<Option> leaves() {
        List<Option> out = new ArrayList<>();
        // Works on a copy, so options itself is not changed.
        for (List<Option> todo = new ArrayList<>(options); !todo.isEmpty(); ) {
            Option o = todo.remove(0);
            // A set's contents are put at the front, so leaves keep the order of the tree: [a,
            // S{b, c}, d] gives a, b, c, d.
            if (o instanceof OptionSet) todo.addAll(0, ((OptionSet) o).getOptions());
            else out.add(o);
        }
        return out;
    }
}
