package com.talvitec.engine;

/** A request the engine refused, or a failure of the connection to it. */
public class EngineException extends Exception {
    /**
     * Also thrown for lost connections and unreadable answers; see Engine.ask.
     */
    public EngineException(String message) {
        super(message);
    }

    public EngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
