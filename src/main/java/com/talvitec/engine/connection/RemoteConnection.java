/*
 * Opens an engine session over a TCP socket to a fixed host and port; the socket is the Protocol's
 * close target, so closing the session closes the socket.
 */
package com.talvitec.engine.connection;

import com.talvitec.engine.Protocol;

import java.io.IOException;
import java.net.Socket;

/** A TCP connection to an engine server at a host and port. */
public class RemoteConnection extends Connection {
    private final String host;
    private final int port;

    public RemoteConnection(String name, String host, int port) {
        super(name);
        this.host = host;
        this.port = port;
    }

    public String getServerHost() {
        return host;
    }

    public int getServerPort() {
        return port;
    }

    @Override
    public Protocol connect() throws IOException {
        // Connects right away and throws IOException if the host cannot be reached; each call
        // opens a new socket.
        Socket socket = new Socket(host, port);
        return new Protocol(socket.getInputStream(), socket.getOutputStream(), socket);
    }

    @Override
    public String toString() {
        return getName() + ": " + host + ":" + port;
    }
}
