/*
 * Connection-dialog panel for a local connection. It shows the title and location path with a
 * Browse button, and builds a LocalConnection from the two fields.
 */
package unnamed;

import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.LocalConnection;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class LocalConnectionPanel extends ConnectionPanel
{
    final JTextField locationField;
    final ConnectionDialog owner;

    public LocalConnectionPanel(final ConnectionDialog owner, LocalConnection conn) {
        super(owner, conn.getName());
        this.owner = owner;
        contentPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        JLabel l = new JLabel("Location: ");
        contentPanel.add(l);
        locationField = new JTextField(80);
        locationField.setText(conn.getServerPath());
        contentPanel.add(locationField);
        final JButton b = new JButton("Browse...");
        b.addActionListener(new BrowseFileListener(this));
        contentPanel.add(b);
        
        // The connection named "Bundled" is shown read-only: the title, location, browse button
        // and remove button are all disabled, so it cannot be edited or removed from this panel.
        if("Bundled".equals(conn.getName())) {
        	this.titleField.setEditable(false);
        	locationField.setEditable(false);
        	b.setEnabled(false);
        	removeButton.setEnabled(false);
        }
    }

    @Override
    public Connection createConnection() {
        // Builds a new LocalConnection from the current field texts on each call; the instance
        // passed to the constructor is not changed.
        return new LocalConnection(titleField.getText(), locationField.getText());
    }
}
