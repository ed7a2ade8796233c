package com.talvitec.engine;

/**
 * An expression of the model that the engine could not evaluate, and where it is: the XPath of the
 * element ("" for none), the lines and columns of the range in its text (endColumn is
 * Integer.MAX_VALUE when there is no position) and the context of the evaluation.
 */
public class CannotEvaluateException extends Exception {
    public String errorPath, errorContext;
    /**
     * When the engine gives no endColumn, callers pass Integer.MAX_VALUE, so the range runs to the
     * end of its last line.
     */
    public int startLine, endLine, startColumn, endColumn;

    /**
     * The arguments come as start line, start column, end line, end column. That is not the order
     * in which the fields are declared.
     */
    public CannotEvaluateException(String message, String errorPath, int startLine, int startColumn,
                                   int endLine, int endColumn, String errorContext) {
        super(message);
        this.errorPath = errorPath;
        this.startLine = startLine;
        this.startColumn = startColumn;
        this.endLine = endLine;
        this.endColumn = endColumn;
        this.errorContext = errorContext;
    }
}
