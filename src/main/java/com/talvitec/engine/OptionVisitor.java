package com.talvitec.engine;

/** Visits the options of an engine's option tree by their kind. */
public interface OptionVisitor {
    void visit(BooleanOption option);

    void visit(ChoiceOption option);

    void visit(IntegerOption option);

    void visit(DecimalOption option);

    /**
     * The members of a set are reached only through optionsAccept.
     */
    void visit(OptionSet option);
}
