package com.talvitec.model.system.concrete;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.model.system.GanttChart;

/** The engine's answer to a concrete step: the new state and the transitions enabled there. */
public class ConcreteSuccessor {
    private final ConcreteState state;
    private final ConcreteTransition[] transitions;
    private final double maxDelay;
    private final GanttChart ganttChart;
    private final CannotEvaluateException exception;

    /** exception: an evaluation error at the step, or null. */
    public ConcreteSuccessor(ConcreteState state, ConcreteTransition[] transitions, double maxDelay, GanttChart ganttChart,
                             CannotEvaluateException exception) {
        // The arrays and the chart are kept as given, not copied.
        this.state = state;
        this.transitions = transitions;
        this.maxDelay = maxDelay;
        this.ganttChart = ganttChart;
        this.exception = exception;
    }

    public ConcreteState getState() {
        return state;
    }

    public ConcreteTransition[] getTransitions() {
        return transitions;
    }

    public double getMaxDelay() {
        return maxDelay;
    }

    public GanttChart getGanttChart() {
        return ganttChart;
    }

    /**
     * null when the step had no evaluation error.
     */
    public CannotEvaluateException getException() {
        return exception;
    }
}
