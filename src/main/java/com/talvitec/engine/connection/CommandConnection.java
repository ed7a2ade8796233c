package com.talvitec.engine.connection;

import com.talvitec.engine.Protocol;

import java.io.IOException;

/** Runs a command line, e.g. one that starts the server on another machine, and talks over its standard input and output. */
public class CommandConnection extends Connection {
    private final String command;

    public CommandConnection(String name, String command) {
        super(name);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    @Override
    public Protocol connect() throws IOException {
        // The command line goes to the shell as it is, so its quoting and pipes are the shell's.
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        // The whole command is one shell argument, not split here.
        return connect(windows ? new ProcessBuilder("cmd", "/c", command) : new ProcessBuilder("sh", "-c", command));
    }

    @Override
    public String toString() {
        return getName() + ": " + command;
    }
}
