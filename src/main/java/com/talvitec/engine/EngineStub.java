package com.talvitec.engine;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.protocol.JsonMessageParser;
import com.talvitec.engine.protocol.LicenseMissingException;

import java.io.IOException;

/**
 * The client end of the engine protocol (see Protocol): sends a request, hands the events to the
 * query feedback and turns the answer or error into a result or exception.
 */
public class EngineStub {
    /**
     * volatile so cancel and isConnected can read it without the lock that close holds.
     */
    private volatile Protocol protocol;
    /**
     * Not cleared by close. Engine.tryConnect compares it only while a session is open.
     */
    private Connection connection;

    /** The connection of the session, or null if there is none or it was opened elsewhere. */
    public Connection getConnection() {
        return connection;
    }

    boolean isConnected() {
        // Read once, so a close between the null test and isOpen cannot cause a
        // NullPointerException.
        Protocol p = protocol;
        return p != null && p.isOpen();
    }

    void open(Connection c) throws IOException {
        // protocol is set first, and nothing changes if connect throws.
        protocol = c.connect();
        connection = c;
    }

    /** Ends the session, saying "bye" first if polite, else at once (a running request fails); false if there was none. */
    synchronized boolean close(boolean polite) {
        Protocol p = protocol;
        // Cleared before "bye" is sent, so a new call fails with "not connected" and cancel sends
        // nothing.
        protocol = null;
        if (p == null) return false;
        if (polite && p.isOpen()) {
            try {
                p.send(request("bye"));
            } catch (IOException ignored) {
                // closed below anyway
            }
        }
        p.close();
        return true;
    }

    /** Asks the engine to stop the running request; there is no answer to this. */
    void cancel() {
        Protocol p = protocol;
        try {
            // The field is read once, so this is sent on the session that was open at that moment.
            // A request that is still running in call goes on waiting for its own answer.
            if (p != null) p.send(request("cancel"));
        } catch (IOException ignored) {
            // no session left to cancel
        }
    }

    /** Sends the request with the arguments (name, value, name, value, ...) and returns the answer. */
    JsonNode call(QueryFeedback feedback, String cmd, Object... args) throws IOException, EngineException,
            CannotEvaluateException {
        Protocol p = protocol;
        // An IOException, so Engine.ask treats it as a lost session.
        if (p == null) throw new IOException("not connected");
        ObjectNode request = request(cmd);
        // Arguments come in pairs: a String name, then a value serialised with the shared mapper.
        // For example, ("formula", "A[] ok") gives {"cmd": "query", "formula": "A[] ok"}.
        for (int i = 0; i < args.length; i += 2) request.set((String) args[i], JsonMessageParser.MAPPER.valueToTree(args[i + 1]));
        p.send(request);
        // Any number of events may come before the one answer. Without feedback they are still
        // read and dropped, so that the answer is reached.
        for (JsonNode m; ; ) {
            m = p.receive();
            if (m.has("event")) {
                if (feedback != null) event(feedback, m);
                continue;
            }
            JsonNode e = m.get("error");
            // A message without "error" is the answer and is returned whole.
            if (e == null) return m;
            String message = e.path("message").asText();
            // An error without a kind reads as "" and becomes a plain EngineException.
            switch (e.path("kind").asText()) {
                case "license" -> throw new LicenseMissingException(message);
                case "evaluate" -> throw new CannotEvaluateException(message, e.path("path").asText(),
                        e.path("startLine").asInt(), e.path("startColumn").asInt(), e.path("endLine").asInt(),
                        e.path("endColumn").asInt(Integer.MAX_VALUE), e.path("context").asText());
                default -> throw new EngineException(message);
            }
        }
    }

    private static ObjectNode request(String cmd) {
        // Every request, including "bye" and "cancel", is an object with "cmd".
        return JsonMessageParser.MAPPER.createObjectNode().put("cmd", cmd);
    }

    /** Events: {"event": kind, "value": a value or an array of them}. */
    private static void event(QueryFeedback f, JsonNode m) {
        JsonNode v = m.path("value");
        // Events of an unknown kind are ignored.
        switch (m.get("event").asText()) {
            case "system-info" -> f.setSystemInfo(v.get(0).asLong(), v.get(1).asLong(), v.get(2).asLong());
            case "progress-avail" -> f.setProgressAvail(v.asBoolean());
            // "progress" carries ten values: an int, then nine longs.
            case "progress" -> f.setProgress(v.get(0).asInt(), v.get(1).asLong(), v.get(2).asLong(), v.get(3).asLong(),
                    v.get(4).asLong(), v.get(5).asLong(), v.get(6).asLong(), v.get(7).asLong(), v.get(8).asLong(),
                    v.get(9).asLong());
            case "length" -> f.setLength(v.asInt());
            case "current" -> f.setCurrent(v.asInt());
            case "feedback" -> f.setFeedback(v.asText());
            case "text" -> f.appendText(v.asText());
            case "result-text" -> f.setResultText(v.asText());
        }
    }
}
