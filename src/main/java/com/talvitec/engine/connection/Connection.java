package com.talvitec.engine.connection;

import com.talvitec.engine.Protocol;

import java.io.IOException;

/** A named way to reach an engine server. */
public abstract class Connection {
    private final String name;

    protected Connection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Opens a new session with the engine. */
    public abstract Protocol connect() throws IOException;

    /** Talks to a started process over its standard input and output; closing ends the process. */
    static Protocol connect(ProcessBuilder builder) throws IOException {
        // Error output goes to this program's error stream, so an unread pipe cannot block the
        // engine.
        Process process = builder.redirectError(ProcessBuilder.Redirect.INHERIT).start();
        return new Protocol(process.getInputStream(), process.getOutputStream(), () -> {
            // Closing its input first lets the engine see the end of the requests.
            process.getOutputStream().close();
            // Then the process is ended whether it has finished or not.
            process.destroyForcibly();
        });
    }
}
