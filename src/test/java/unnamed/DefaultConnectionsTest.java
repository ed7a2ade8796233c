/*
 * Checks DefaultConnections.connections against the preferences node of saved connections. With
 * the node removed, it yields only a local connection named Bundled whose server is the file
 * server in the TALVITEC_BIN folder. With a saved Remote entry and a saved Bundled entry, it
 * yields both: the remote one with its host and port, and Bundled still with the TALVITEC_BIN
 * server. The user's own node is exported first and imported back in finally.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.LocalConnection;
import com.talvitec.engine.connection.RemoteConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class DefaultConnectionsTest {
    /**
     * Each saved connection is a child node of this path, named after the connection, holding its
     * type and settings.
     */
    private static final String NODE = "/com/talvitec/gui/connections";

    @Test
    void savedConnectionsAreReadAndWithoutThemTheDefaultsApply() throws Exception {
        // the user's saved connections are put back at the end
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The node is exported before it is removed, and only if it exists, so finally can restore
        // exactly what was there.
        boolean existed = Preferences.userRoot().nodeExists(NODE);
        if (existed) {
            Preferences.userRoot().node(NODE).exportSubtree(saved);
        }
        try {
            Preferences.userRoot().node(NODE).removeNode();
            List<Connection> defaults = DefaultConnections.connections();
            assertEquals(List.of("Bundled"), defaults.stream().map(Connection::getName).toList());
            String server = new File(System.getenv("TALVITEC_BIN"), "server").getPath();
            assertEquals(server, ((LocalConnection) defaults.get(0)).getServerPath());

            Preferences node = Preferences.userRoot().node(NODE);
            node.node("Far").put("type", "Remote");
            node.node("Far").put("serverHost", "example.org");
            node.node("Far").putInt("serverPort", 1234);
            node.node("Bundled").put("type", "Local");
            // The executable saved for Bundled is /elsewhere, yet the server path checked below
            // stays the TALVITEC_BIN one.
            node.node("Bundled").put("executable", "/elsewhere");
            List<Connection> connections = DefaultConnections.connections();
            // A saved entry named Bundled does not add a second Bundled, so the two saved names
            // give two connections.
            assertEquals(2, connections.size());
            RemoteConnection far = (RemoteConnection) connections.stream().filter(c -> c.getName().equals("Far")).findFirst().get();
            assertEquals("example.org", far.getServerHost());
            assertEquals(1234, far.getServerPort());
            LocalConnection bundled = (LocalConnection) connections.stream().filter(c -> c.getName().equals("Bundled")).findFirst().get();
            assertEquals(server, bundled.getServerPath());
        } finally {
            // The test's entries are dropped first, so importing the saved subtree restores the
            // node as it was.
            Preferences.userRoot().node(NODE).removeNode();
            if (existed) {
                Preferences.importPreferences(new ByteArrayInputStream(saved.toByteArray()));
            }
        }
    }
}
