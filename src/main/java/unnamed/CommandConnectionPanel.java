/*
 * Edits a command-based connection: the panel is prefilled from an existing CommandConnection and
 * builds a new one from the edited title and command text.
 */
package unnamed;

import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.engine.connection.Connection;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

final class CommandConnectionPanel extends ConnectionPanel {
	private final JTextField commandField;
	
	public CommandConnectionPanel(ConnectionDialog dialog, CommandConnection connection) {
		super(dialog, connection.getName());
		contentPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		contentPanel.add(new JLabel("Command: "));
		commandField = new JTextField(80);
		commandField.setText(connection.getCommand());
		contentPanel.add(commandField);

	}
	
	@Override
	public final Connection createConnection() {
		// Builds a fresh connection and leaves the one passed in unchanged; titleField is
		// inherited from ConnectionPanel.
		return new CommandConnection(titleField.getText(), commandField.getText());
	}
}
