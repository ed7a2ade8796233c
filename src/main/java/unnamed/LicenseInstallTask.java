/*
 * Engine task that asks the user for a license key when the engine reports no licensee. The dialog
 * is built and shown on the Swing event thread. On OK with a non-empty key and duration, it
 * submits a ManualLeaseInstallTask to the engine to carry on.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;

import java.awt.EventQueue;
import java.awt.Font;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Runnable to install lease on engine
 */
final class LicenseInstallTask extends EngineTask {

	private AppContext owner;

	LicenseInstallTask(AppContext owner) {
		this.owner = owner;
	}

	@Override
	public final void run(Engine engine) {
		String name = owner.engine.getLicensee();
		if (name == null || name.isEmpty()) {
			EventQueue.invokeLater(() -> {
				AppContext owner = this.owner;
				JPanel panel2 = new JPanel();
				JTextField lcbox = new JTextField();

				Map settings = TransitionSelection.loadSettings();
				// The duration field is prefilled from saved settings, or with 72 when no
				// lease_duration is stored.
				String defaultValue = (String) settings.getOrDefault("lease_duration", "72");
				JTextField durbox = new JTextField(defaultValue);
				JLabel note = new JLabel("Please enable network device(s) before proceeding.");
				note.setFont(note.getFont().deriveFont(Font.BOLD));
				panel2.add(note);
				panel2.add(new JLabel("License key:"));
				panel2.add(lcbox);
				panel2.add(new JLabel("Preferred license-device binding period in hours:"));
				panel2.add(durbox);
				panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
				// Option type 2 is OK_CANCEL_OPTION and result 0 is OK_OPTION, so anything but OK,
				// including closing the dialog, ends here.
				if (JOptionPane.showConfirmDialog(owner, panel2, "License installation", 2) == 0) {
					String lc = lcbox.getText();
					String duration = durbox.getText();
					lc = AppContext.sanitizeText(lc);
					duration = AppContext.sanitizeText(duration);
					// An empty key or duration after sanitizing shows an error and returns without
					// reopening the dialog.
					if (lc.isEmpty()) {
						lcbox.requestFocus();
						Main.errorDialog.showWithDetails("License installation", "Invalid License Key");
						return;
					}
					if (duration.isEmpty()) {
						durbox.requestFocus();
						Main.errorDialog.showWithDetails("License installation", "Invalid Duration");
						return;
					}
					owner.engine.submit(new ManualLeaseInstallTask(owner, lc, duration));
				}
			});
		}
	}
}
