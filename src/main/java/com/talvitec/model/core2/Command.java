package com.talvitec.model.core2;

/** An undoable edit. CommandManager.execute runs it and keeps it for undo; redo runs it again. */
public abstract class Command {
    /**
     * Must be safe to run again: redo calls it after undo.
     */
    protected abstract void execute();

    protected abstract void undo();

    /** The element the edit is about, for the editor to select after undo and redo. */
    public abstract Element getModifiedElement();
}
