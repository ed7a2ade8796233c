package com.talvitec.engine.protocol;

/** Text that cannot be parsed. */
public class ParseException extends Exception {
    /**
     * Carries only the message of what could not be parsed.
     */
    public ParseException(String message) {
        super(message);
    }
}
