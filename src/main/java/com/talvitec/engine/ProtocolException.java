package com.talvitec.engine;

/** Data from the engine or from a trace file that does not have the expected form. */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause, such as the IOException from a failed read.
     */
    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
