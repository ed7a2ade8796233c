package com.talvitec.engine.protocol.viewmodel;

import java.util.List;

/** A concrete trace as data, as saved in .uctr files: the initial state and the steps. */
public class ConcreteTraceViewModel {
    /**
     * The state the trace starts from, before the first step.
     */
    public ConcreteStateViewModel init;
    public List<ConcreteTraceNode> transitions;
}
