package com.talvitec.model.core2;

import com.talvitec.engine.CannotEvaluateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The outcome of a query run: the result character ('T' true, 'F' false, 'E' error, 'N' not
 * checked or other), the verdict, a message, the plots made, and the time and settings of the run.
 */
public class QueryResult {
    /**
     * One of 'T', 'F', 'E' or 'N'.
     */
    private final char result;
    private final QueryValue.Status status;
    private String message, timestamp;
    private EngineSettings settings;
    /**
     * One per result; plots are added to it, not replaced.
     */
    private final Data data = new Data();
    private CannotEvaluateException exception;

    /** No result yet. */
    public QueryResult() {
        // The empty message keeps toString from failing on null.
        this('N', QueryValue.Status.Unchecked, "");
    }

    public QueryResult(char result, QueryValue.Status status, String message) {
        this.result = result;
        this.status = status;
        this.message = message;
    }

    public char getResult() {
        return result;
    }

    public QueryValue.Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /** The settings the query ran with. */
    public void setSettings(EngineSettings settings) {
        this.settings = settings;
    }

    /** The evaluation error of the run, or null. */
    public CannotEvaluateException getException() {
        return exception;
    }

    public void setException(CannotEvaluateException exception) {
        this.exception = exception;
    }

    /** The plots by title, in the order they were made. */
    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // For example "T Satisfied", or "F NotSatisfied: msg" with a message. A null message
        // throws here.
        return result + " " + status + (message.isEmpty() ? "" : ": " + message);
    }

    /**
     * Insertion order is kept, so titles come in the order the plots were added.
     */
    public static class Data extends LinkedHashMap<String, DataSet2D> {
        public List<String> getDataTitles() {
            // A copy; changing it leaves the map as it is.
            return new ArrayList<>(keySet());
        }

        public DataSet2D getData(String title) {
            return get(title);
        }
    }
}
