package com.talvitec.engine;

import com.fasterxml.jackson.databind.JsonNode;
import com.talvitec.engine.protocol.JsonMessageParser;
import com.talvitec.engine.protocol.JsonMessageWriter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open session with an engine: JSON messages, one a line, over a pair of streams. The client
 * sends a request {"cmd": name, ...arguments}; the engine answers with any number of events
 * {"event": name, ...} and then one answer object, or {"error": {"kind", "message", ...}}.
 * Sending may happen from any thread; receiving only from the one that sent the request.
 */
public class Protocol {
    private final JsonMessageParser in;
    private final JsonMessageWriter out;
    private final Closeable resource;
    /**
     * Volatile so a close on one thread is seen by isOpen on another.
     */
    private volatile boolean open = true;

    /** resource: what close ends, e.g. the socket or the engine process. */
    public Protocol(InputStream in, OutputStream out, Closeable resource) throws IOException {
        this.in = new JsonMessageParser(in);
        this.out = new JsonMessageWriter(out);
        this.resource = resource;
    }

    public void send(JsonNode message) throws IOException {
        // Sending may happen from any thread, so writes are serialized to keep whole lines apart.
        synchronized (out) {
            out.visit(message);
            // Flushed so the engine sees the request at once instead of when the buffer fills.
            out.flush();
        }
    }

    public JsonNode receive() throws IOException {
        // Blocks until the next whole JSON object arrives.
        return in.visitObject(JsonNode.class);
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        // Cleared first, so isOpen is false even when closing the resource fails.
        open = false;
        try {
            resource.close();
        } catch (IOException ignored) {
            // it is gone either way
        }
    }
}
