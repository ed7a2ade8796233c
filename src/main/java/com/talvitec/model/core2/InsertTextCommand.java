package com.talvitec.model.core2;

/** Inserts text into a text property at an offset. */
public class InsertTextCommand extends Command {
    private final Property property;
    private final String text;
    private final int offset;

    public InsertTextCommand(Property property, String text, int offset) {
        this.property = property;
        this.text = text;
        this.offset = offset;
    }

    @Override
    protected void execute() {
        splice(property, offset, 0, text);
    }

    @Override
    protected void undo() {
        // Removes exactly the inserted length at offset, which holds only while the property still
        // has the text execute left.
        splice(property, offset, text.length(), "");
    }

    public int getBeginIndex() {
        return offset;
    }

    public int getEndIndex() {
        return offset + text.length();
    }

    @Override
    public Element getModifiedElement() {
        return property;
    }

    /** Replaces length characters at offset by the text given; returns the characters replaced. */
    static String splice(Property p, int offset, int length, String text) {
        // An unset value counts as "". Offset and offset + length must lie within the text, else
        // substring throws.
        String s = p.getValue() == null ? "" : p.getValue().toString();
        p.set(s.substring(0, offset) + text + s.substring(offset + length));
        // For example "abcdef" with offset 2, length 3 and text "X" becomes "abXf" and returns
        // "cde".
        return s.substring(offset, offset + length);
    }
}
