package com.talvitec.engine.connection;

import com.talvitec.engine.Protocol;

import java.io.IOException;

/** Starts the engine server executable, which takes no arguments, and talks over its standard input and output. */
public class LocalConnection extends Connection {
    private final String serverPath;

    public LocalConnection(String name, String serverPath) {
        super(name);
        this.serverPath = serverPath;
    }

    public String getServerPath() {
        return serverPath;
    }

    @Override
    public Protocol connect() throws IOException {
        // Run directly, without a shell: a path with spaces stays one path, with no arguments.
        return connect(new ProcessBuilder(serverPath));
    }

    @Override
    public String toString() {
        return getName() + ": " + serverPath;
    }
}
