/*
 * Engine task that requests a lease for a license key and duration. A null or empty answer is
 * treated as an installed lease and reported as success. Otherwise the returned text is a request
 * the user must send on manually; a dialog loop shows it and collects the lease they paste back,
 * which goes to a LeaseInstallTask. Any exception from the request shows an error and refreshes
 * the owner's model.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.plugin.Repository.ChangeType;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.html.HTMLDocument;

/**
 * Runnable to install lease on engine, falling back to manual lease entry
 */
final class ManualLeaseInstallTask extends EngineTask {

	private String licenseKey;
	private String duration;
	private AppContext owner;

	ManualLeaseInstallTask(AppContext owner, String licenseKey,
			String duration) {
		this.owner = owner;
		this.licenseKey = licenseKey;
		this.duration = duration;
	}

	@Override
	public final void run(Engine engine) {
		try {
			String lease = owner.engine.getLeaseRequest(licenseKey, duration);
			// The message and repository notice run on the Swing event thread, and the task
			// returns without showing the manual dialog.
			if (lease == null || lease.isEmpty()) {
				EventQueue.invokeLater(() -> {
					JOptionPane
							.showMessageDialog(
									owner,
									"The lease has been successfully installed.\nThank You!",
									"License installation",
									JOptionPane.INFORMATION_MESSAGE);
					owner.projectDocument.getLicenseRepository().notifyChange(ChangeType.REPLACED);
				});
				return;
			}
			AppContext owner = this.owner;
			String prefillKey = licenseKey;
			String generatedRequest = lease;
			String keyToShow = prefillKey;

			// Each pass builds a fresh panel; the loop ends on Cancel or once a lease is
			// submitted, and repeats only when submit throws.
			do {
				JPanel panel = new JPanel();
				JTextField keyField = new JTextField();
				keyField.setText(keyToShow);
				keyField.setEditable(false);

				JTextArea requestArea = new JTextArea(15, 80);
				requestArea.setEditable(false);
				requestArea.setText(generatedRequest);
				Font font = requestArea.getFont();
				// A monospaced font of the same style and size keeps the request text aligned; the
				// lease area below reuses it.
				font = new Font("Monospaced", font.getStyle(), font.getSize());
				requestArea.setFont(font);
				requestArea
						.setToolTipText("Click to copy the request into clipboard");
				// Clicking the read-only request copies all of it to the clipboard so it can be
				// pasted elsewhere.
				requestArea.addMouseListener(new ClickToCopyListener(
						requestArea));

				JScrollPane requestPane = new JScrollPane(requestArea);

				JEditorPane leasePanel = new JEditorPane(
						"text/html",
						"Submit the above to <a href=\"https://licensing.example/lease/\">https://licensing.example/lease/</a> and paste the obtained lease below:");
				leasePanel.setBackground(owner.getBackground());
				((HTMLDocument) leasePanel.getDocument()).getStyleSheet()
						.addRule("body{font-family:verdana,helvetica,arial,sans-serif;}");
				leasePanel
						.addHyperlinkListener(new HyperlinkCursorListener2(leasePanel));
				leasePanel.setEditable(false);

				JTextArea leaseArea = new JTextArea(15, 80);
				leaseArea.setFont(font);
				JScrollPane leasePane = new JScrollPane(leaseArea);

				JLabel label = new JLabel(
						"Automatic lease fetching failed. Please get the lease using the information below:");
				label.setFont(label.getFont().deriveFont(Font.BOLD));
				label.setForeground(Color.RED);
				panel.add(label);
				panel.add(new JLabel("License key:"));
				panel.add(keyField);
				panel.add(requestPane);
				panel.add(leasePanel);
				panel.add(leasePane);
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

				if (JOptionPane.showConfirmDialog(owner, panel,
						"License installation", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
					break;
				}
				try {
					lease = leaseArea.getText();
					// The pasted lease is sanitized before submission; installing it happens
					// later, in LeaseInstallTask on the engine.
					lease = AppContext.sanitizeText(lease);
					owner.engine.submit(new LeaseInstallTask(owner, lease));
					break;
				} catch (Exception e) {
					System.err.println(e.getMessage());
					Main.errorDialog.showWithDetails("License installation", e.getMessage());
				}
			} while (true);

		} catch (Exception e) {
			// Failure of the lease request, or any other exception not caught by the inner
			// handler, shows its message and refreshes the owner's model.
			JOptionPane.showMessageDialog(owner, e.getMessage(),
					"License installation", JOptionPane.ERROR_MESSAGE);
			owner.refreshModel();
			return;
		}
	}
}
