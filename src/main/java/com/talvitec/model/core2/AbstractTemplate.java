package com.talvitec.model.core2;

/** A template of a document: a timed automaton (Template) or a sequence chart. */
public abstract class AbstractTemplate extends Node {
    /**
     * Tag of the node element; subclasses pass their own.
     */
    protected AbstractTemplate(String tag) {
        super(tag);
    }

    /** Makes a detached copy take the prototypes and the command manager of the document it is to be inserted into. */
    public void importInto(Document document) {
        // Clearing the own command manager makes the template use that of its parent once
        // inserted.
        origin = document;
        setCommandManager(null);
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitTemplate(this);
    }

    @Override
    protected String friendlyName() {
        // The own "name", else the prototype's.
        return (String) getPropertyValue("name");
    }
}
