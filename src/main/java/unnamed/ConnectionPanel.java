package unnamed;

import com.talvitec.engine.connection.Connection;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Abstract base class for a connection row in the connection dialog.
 */
abstract class ConnectionPanel extends JPanel {
	/**
	 * Subclasses fill this panel with their own fields; it sits between the title row and the
	 * separator.
	 */
	protected final JPanel contentPanel;
	protected final JTextField titleField;
	protected final JButton removeButton;
	
	private ConnectionDialog parent;

	/**
	 * Creates a JPanel for initializing a new row including default values for
	 * the new connection.
	 *
	 * @param parent
	 *            the dialog to which this panel belongs.
	 */
	public ConnectionPanel(ConnectionDialog parent, String title) {
		this.parent = parent;

		// The rows stack vertically: title row, content, separator.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());
		top.add(new JLabel("Title: "), BorderLayout.WEST);
		titleField = new JTextField(title, 20);
		top.add(titleField, BorderLayout.CENTER);
		add(top);
		
		contentPanel = new JPanel();
		add(contentPanel);
		
		JPanel bottom = new JPanel();
		bottom.setLayout(new GridBagLayout());
		JLabel filler = new JLabel();
		GridBagConstraints f = new GridBagConstraints();
		// The filler takes the spare width, which pushes the Remove button to the right edge.
		f.weightx = 100;
		bottom.add(filler, f);
		
		removeButton = new JButton("Remove");
		removeButton.addActionListener(e -> {
			// Removes this whole row from the dialog. Revalidating makes the remaining rows lay
			// out again at once.
			this.parent.rowsPanel.remove(ConnectionPanel.this);
			this.parent.rowsPanel.revalidate();
		});
		bottom.add(removeButton);
		// The Remove button sits at the east end of the title row, not below the content.
		top.add(bottom, BorderLayout.EAST);
		
		add(new JSeparator());
	}

	/**
	 * Create a connection according to the values in the row.
	 * 
	 * @return Connection according to the values specified.
	 */
	public abstract Connection createConnection();
}
