package unnamed;

import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.LocalConnection;
import com.talvitec.engine.connection.RemoteConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The engine connections: those saved by the connection dialog, or else the defaults. "Bundled"
 * is the engine server in the folder that the environment variable TALVITEC_BIN names.
 */
public final class DefaultConnections {

    private DefaultConnections() {
    }

    private static LocalConnection bundled() {
        // If TALVITEC_BIN is unset, the parent is null and the path is just "server", relative to
        // the working directory.
        return new LocalConnection("Bundled", new File(System.getenv("TALVITEC_BIN"), "server").getPath());
    }

    public static List<Connection> defaults() {
        // A mutable list, so callers can add to it.
        return new ArrayList<>(List.of(bundled()));
    }

    /** The connections as ConnectionDialog saved them; "Bundled" always follows the setting. */
    public static List<Connection> connections() {
        Preferences node = Preferences.userRoot().node("/com/talvitec/gui/connections");
        List<Connection> connections = new ArrayList<>();
        try {
            // Each child node is one saved connection, named by the node.
            for (String name : node.childrenNames()) {
                Preferences child = node.node(name);
                switch (child.get("type", "")) {
                    // A saved "Bundled" ignores its stored executable and is rebuilt from the
                    // environment.
                    case "Local" -> connections.add("Bundled".equals(name) ? bundled()
                            : new LocalConnection(name, child.get("executable", "")));
                    // Missing host and port fall back to localhost and 2350.
                    case "Remote" -> connections.add(new RemoteConnection(name, child.get("serverHost", "localhost"),
                            child.getInt("serverPort", 2350)));
                    case "Command" -> connections.add(new CommandConnection(name, child.get("command", "")));
                    // An entry with an unknown or missing type is skipped.
                    default -> { }
                }
            }
        } catch (BackingStoreException e) {
            // An unreadable store keeps whatever was read so far.
            e.printStackTrace();
        }
        // With nothing usable the defaults are returned, so the list is never empty.
        return connections.isEmpty() ? defaults() : connections;
    }
}
