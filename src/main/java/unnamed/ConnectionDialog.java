/*
 * Modal dialog for editing a list of connections, shown as one row panel per connection stacked
 * vertically in a scroll pane. The constructor builds rows from the given list, and each Add
 * button appends a row of its kind whose name no existing row uses. Save rebuilds a Connection
 * from every row through collectConnections and passes the list to the owner. It then rewrites the
 * user preferences node with one child per connection and closes. Cancel only closes. Because the
 * dialog is modal, the constructor's final setVisible call returns only after the dialog closes.
 */
package unnamed;

import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.LocalConnection;
import com.talvitec.engine.connection.RemoteConnection;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public final class ConnectionDialog extends JDialog {
    /**
     * Kept so Save can pass the edited list back through setupConnections.
     */
    private final AppContext owner;
    /**
     * Must hold only ConnectionPanel children, because collectConnections casts every component;
     * uniqueName and Save both read the rows from here.
     */
    JPanel rowsPanel;

    public ConnectionDialog(AppContext owner, List<Connection> initialConnections) {
        // The true argument makes the dialog modal, blocking input to the owner window.
        super(owner, "Edit Connections", true);
        this.owner = owner;
        // Alias so the Save lambda can reach the owner field through the dialog.
        ConnectionDialog dialog = this;

        rootPane.setLayout(new BorderLayout());

        rowsPanel = new JPanel();
        rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.Y_AXIS));

        JScrollPane scrollPane = new JScrollPane(rowsPanel);
        // Scrolls 8 pixels per arrow or wheel step instead of the default 1.
        scrollPane.getVerticalScrollBar().setUnitIncrement(8);
        rootPane.add(scrollPane, BorderLayout.CENTER);

        // Runs before the button bar is added; refreshRows packs here, and the constructor packs
        // again once the buttons exist.
        refreshRows(initialConnections);

        JPanel buttons = new JPanel();
        buttons.setLayout(new GridBagLayout());
        GridBagConstraints pad = new GridBagConstraints();
        // The empty label takes all spare horizontal space, pushing the buttons to the right edge.
        pad.weightx = 100;
        buttons.add(new JLabel(), pad);

        JButton addLocal = new JButton("Add Local");
        addLocal.addActionListener(e -> {
            // If rows named "Local" and "Local2" already exist, the new row is named "Local3".
            LocalConnection connection = new LocalConnection(uniqueName("Local"), "/");
            LocalConnectionPanel panel = new LocalConnectionPanel(this, connection);
            rowsPanel.add(panel);
            // Revalidate so the BoxLayout places the new row; there is no pack here, so the window
            // keeps its size and the scroll pane absorbs the growth.
            rowsPanel.revalidate();
        });
        buttons.add(addLocal);

        JButton addRemote = new JButton("Add Remote");
        addRemote.addActionListener(e -> {
            // New remote rows start at host localhost, port 2350.
            RemoteConnection connection = new RemoteConnection(uniqueName("Remote"), "localhost", 2350);
            RemoteConnectionPanel panel = new RemoteConnectionPanel(this, connection);
            rowsPanel.add(panel);
            rowsPanel.revalidate();
        });
        buttons.add(addRemote);

        JButton addCommand = new JButton("Add Command");
        addCommand.addActionListener(e -> {
            CommandConnection connection = new CommandConnection(uniqueName("Command"), "");
            CommandConnectionPanel panel = new CommandConnectionPanel(this, connection);
            rowsPanel.add(panel);
            rowsPanel.revalidate();
        });
        buttons.add(addCommand);

        JButton reset = new JButton("Reset");
        reset.addActionListener(e -> {
            // Replaces every row with the defaults; nothing is stored until Save.
            refreshRows(DefaultConnections.defaults());
        });
        buttons.add(reset);

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            close();
        });
        buttons.add(cancel);

        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            // Reads the current field values of every row, in on-screen order.
            List<Connection> connections = collectConnections();

            dialog.owner.setupConnections(connections);

            // The node is removed and recreated so connections deleted in the dialog do not
            // survive in the stored preferences.
            Preferences node = Preferences.userRoot().node("/com/talvitec/gui/connections");
            try {
                node.removeNode();
                node = Preferences.userRoot().node("/com/talvitec/gui/connections");
            } catch (BackingStoreException backingStoreException) {
                // If removal fails, the old children stay, and the loop below writes over those
                // that share a name.
                backingStoreException.printStackTrace();
            }
            for (Connection connection : connections) {
                // Each connection gets a child node keyed by its name, so two rows with the same
                // name share one node and the later row's values win.
                Preferences child = node.node(connection.getName());
                if (connection instanceof RemoteConnection) {
                    RemoteConnection remote = (RemoteConnection) connection;
                    child.put("type", "Remote");
                    child.put("serverHost", remote.getServerHost());
                    child.putInt("serverPort", remote.getServerPort());
                } else if (connection instanceof LocalConnection) {
                    LocalConnection local = (LocalConnection) connection;
                    child.put("type", "Local");
                    child.put("executable", local.getServerPath());
                } else if (connection instanceof CommandConnection) {
                    CommandConnection command = (CommandConnection) connection;
                    child.put("type", "Command");
                    child.put("command", command.getCommand());
                } else {
                    // Reached only for a type that is none of the three handled kinds; the
                    // exception leaves the listener before the sync and close calls.
                    throw new RuntimeException("Unsupported command type");
                }
            }
            try {
                // sync flushes the writes to the backing store.
                node.sync();
            } catch (BackingStoreException backingStoreException) {
                backingStoreException.printStackTrace();
            }

            // Closes only after the owner is updated and the preferences are written.
            close();
        });
        buttons.add(save);

        rootPane.add(buttons, BorderLayout.SOUTH);
        pack();
        setResizable(true);
        setVisible(true);
    }

    private void refreshRows(List<Connection> initialConnections) {
        // Clears existing rows first, so Reset fully replaces the list instead of appending to it.
        rowsPanel.removeAll();
        for (Connection connection : initialConnections) {
            if (connection instanceof LocalConnection) {
                LocalConnectionPanel panel = new LocalConnectionPanel(this, (LocalConnection) connection);
                rowsPanel.add(panel);
            } else if (connection instanceof RemoteConnection) {
                RemoteConnectionPanel panel = new RemoteConnectionPanel(this, (RemoteConnection) connection);
                rowsPanel.add(panel);
            } else if (connection instanceof CommandConnection) {
                CommandConnectionPanel panel = new CommandConnectionPanel(this, (CommandConnection) connection);
                rowsPanel.add(panel);
            } else {
                // Rows already added before an unknown type stay in the panel.
                throw new RuntimeException("Unknown connection type");
            }
        }
        pack();
    }

    private List<Connection> collectConnections() {
        // One Connection per row, in row order.
        return Arrays.stream(rowsPanel.getComponents())
                .map(c -> ((ConnectionPanel) c).createConnection())
                .collect(Collectors.toList());
    }

    private static boolean containsName(List<Connection> connections, String name) {
        for (Connection connection : connections) {
            if (connection.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String uniqueName(String prefix) {
        List<Connection> connections = collectConnections();
        // The bare prefix is tried first; numbered names start at 2.
        if (!containsName(connections, prefix)) {
            return prefix;
        }
        // Ends because the rows hold finitely many names, so some suffix is free.
        for (int i = 2; ; i++) {
            String candidate = prefix + i;
            if (!containsName(connections, candidate)) return candidate;
        }
    }

    private void close() {
        // Sending WINDOW_CLOSING follows the same path as the title-bar close button, so window
        // listeners and the default close operation run.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
}
