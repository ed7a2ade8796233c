package unnamed;

import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.RemoteConnection;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A connection row in the connection dialog.
 */
final class RemoteConnectionPanel extends ConnectionPanel {
	private final JTextField hostField;

	private final JTextField portField;

	public RemoteConnectionPanel(ConnectionDialog owner, RemoteConnection connection) {
		super(owner, connection.getName());

		// contentPanel is the middle area supplied by ConnectionPanel; the host and port fields flow
		// left to right in it.
		contentPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));
	
		contentPanel.add(new JLabel("Server Host:"));
		hostField = new JTextField(connection.getServerHost(), 20);
		contentPanel.add(hostField);
		
		portField = new JTextField(String.valueOf(connection.getServerPort()), 6);
		contentPanel.add(new JLabel("Server Port:"));
		contentPanel.add(portField);
	}

	@Override
	public final Connection createConnection() {
		// Integer.valueOf throws NumberFormatException on empty or non-numeric port text. No range
		// check is done here.
		return new RemoteConnection(titleField.getText(), hostField.getText(), Integer.valueOf(portField.getText()));
	}
}
