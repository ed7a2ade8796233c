package com.talvitec.engine.protocol;

import com.talvitec.engine.EngineException;

/** The engine refused a request because it holds no valid licence. */
public class LicenseMissingException extends EngineException {
    /**
     * Lets callers handle a missing licence apart from other engine errors.
     */
    public LicenseMissingException(String message) {
        super(message);
    }
}
