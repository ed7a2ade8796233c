/*
 * Engine task that installs the given lease through the owner's engine, then, on the Swing event
 * thread, shows a success message and tells the license repository its content was replaced. If
 * leaseInstall throws, the exception propagates and neither of these happens.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.plugin.Repository.ChangeType;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

/**
 * Runnable for installing lease on engine
 */
final class LeaseInstallTask extends EngineTask {

	private String lease;
	private AppContext owner;

	LeaseInstallTask(AppContext owner, String lease) {
		this.owner = owner;
		this.lease = lease;
	}

	@Override
	public final void run(Engine engine) throws EngineException {
		owner.engine.leaseInstall(lease);
		EventQueue.invokeLater(() -> {
			JOptionPane.showMessageDialog(owner,
					"The lease has been successfully installed.\nThank You!",
					"License installation", JOptionPane.INFORMATION_MESSAGE);
			owner.projectDocument.getLicenseRepository().notifyChange(ChangeType.REPLACED);
		});
	}
}
