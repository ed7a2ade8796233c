package com.talvitec.engine;

import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

/** What the engine reports while it checks a query; called on the thread that runs the query. */
public interface QueryFeedback {
    /** The sizes of virtual memory, physical memory and swap. */
    void setSystemInfo(long vmsize, long physsize, long swapsize);

    /** Whether resource usage is reported at all. */
    void setProgressAvail(boolean availability);

    /** The load of the state lists, memory and swap figures, CPU times and the time of the sample (ms). */
    void setProgress(int load, long vm, long rss, long cached, long avail, long swap, long swapfree, long user,
                     long sys, long timestamp);

    /** The length of the trace being loaded. */
    void setLength(int length);

    /** How much of the trace is loaded. */
    void setCurrent(int pos);

    /** A diagnostic trace of the result; with a null trace only the message. */
    void setTrace(char type, String message, SymbolicTrace trace, QueryResult result);

    /**
     * The concrete counterpart of the symbolic setTrace.
     */
    void setTrace(char type, String message, ConcreteTrace trace, QueryResult result);

    /**
     * Feedback text reported by the engine.
     */
    void setFeedback(String feedback);

    /**
     * Text added to what is shown so far.
     */
    void appendText(String s);

    /**
     * The text that states the query result.
     */
    void setResultText(String s);
}
