/*
 * Prints LogicNG formulas with the textual symbols true, false, !, ->, <->, && and || in place of
 * the library defaults.
 */
package de.tudarmstadt.sat;

import org.logicng.formulas.printer.DefaultStringRepresentation;

public class LogicNGtoString extends DefaultStringRepresentation {
    @Override
    protected String falsum() {
        return "false";
    }

    @Override
    protected String verum() {
        return "true";
    }

    @Override
    protected String negation() {
        return "!";
    }

    /**
     * Binary operators carry surrounding spaces while negation has none, so it sits directly
     * before its operand.
     */
    @Override
    protected String implication() {
        return " -> ";
    }

    @Override
    protected String equivalence() {
        return " <-> ";
    }

    @Override
    protected String and() {
        return " && ";
    }

    @Override
    protected String or() {
        return " || ";
    }
}
