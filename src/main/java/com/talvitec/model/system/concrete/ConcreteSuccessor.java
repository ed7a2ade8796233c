package com.talvitec.model.system.concrete;

import com.talvitec.model.system.GanttChart;

/** The engine's answer to a concrete step: the new state and the transitions enabled there. */
public class ConcreteSuccessor {
    private final ConcreteState state;
    private final ConcreteTransition[] transitions;
    private final double maxDelay;
    private final GanttChart ganttChart;

    public ConcreteSuccessor(ConcreteState state, ConcreteTransition[] transitions, double maxDelay, GanttChart ganttChart) {
        this.state = state;
        this.transitions = transitions;
        this.maxDelay = maxDelay;
        this.ganttChart = ganttChart;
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
}
