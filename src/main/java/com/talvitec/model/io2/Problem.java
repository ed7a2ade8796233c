package com.talvitec.model.io2;

/**
 * A problem found in a document: its type ("error", "warning"), the XPath of the element, the
 * lines and columns (from 1; 0 when unknown) of the range in that element's text, and a message.
 */
public class Problem {
    private final String type, xpath, message;
    /**
     * A range may span lines: it starts at firstLine:firstColumn and ends at lastLine:lastColumn.
     */
    private final int firstLine, firstColumn, lastLine, lastColumn;

    public Problem(String type, String xpath, String message) {
        // No position is known, so all four fields are 0, the value that means unknown.
        this(type, xpath, 0, 0, 0, 0, message);
    }

    /**
     * The arguments come in reading order: the start line and column, then the end line and
     * column.
     */
    public Problem(String type, String xpath, int firstLine, int firstColumn, int lastLine, int lastColumn,
                   String message) {
        this.type = type;
        this.xpath = xpath;
        this.firstLine = firstLine;
        this.firstColumn = firstColumn;
        this.lastLine = lastLine;
        this.lastColumn = lastColumn;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getXPath() {
        return xpath;
    }

    public String getMessage() {
        return message;
    }

    public int getFirstLine() {
        return firstLine;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public int getLastLine() {
        return lastLine;
    }

    public int getLastColumn() {
        return lastColumn;
    }
}
