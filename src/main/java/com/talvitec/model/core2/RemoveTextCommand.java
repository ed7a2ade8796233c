package com.talvitec.model.core2;

/** Removes length characters at an offset from a text property. */
public class RemoveTextCommand extends Command {
    private final Property property;
    private final int offset, length;
    private String removed;

    public RemoveTextCommand(Property property, int offset, int length) {
        this.property = property;
        this.offset = offset;
        this.length = length;
    }

    @Override
    protected void execute() {
        // The text removed is kept for undo, and each execute takes it afresh.
        removed = InsertTextCommand.splice(property, offset, length, "");
    }

    @Override
    protected void undo() {
        // Inserts the removed text at offset, replacing nothing.
        InsertTextCommand.splice(property, offset, 0, removed);
    }

    public int getBeginIndex() {
        return offset;
    }

    public int getEndIndex() {
        // Exclusive, e.g. offset 3 and length 2 give 5.
        return offset + length;
    }

    @Override
    public Element getModifiedElement() {
        return property;
    }
}
