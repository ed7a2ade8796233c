package com.talvitec.engine;

import java.io.IOException;

/** Work for the engine thread (Engine.submit); jobs run one after another in the order submitted. */
public interface Job {
    /**
     * Runs on the engine thread; the next job waits until this returns.
     */
    void run(Engine engine) throws EngineException, IOException, CannotEvaluateException;

    /** Called on the engine thread with whatever run threw. */
    void error(Throwable t);
}
