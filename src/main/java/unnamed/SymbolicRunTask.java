/*
 * Engine task that starts a symbolic simulation. It rejects models without symbolic support, sets
 * the panel's selected strategy on the engine and fetches the initial state. Then, on the event
 * thread, it applies the panel's strategy filter if one is set and puts a one-state trace into the
 * trace repository. Evaluation errors are shown through the panel; other errors go to EngineTask's
 * handling.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.awt.EventQueue;

final class SymbolicRunTask extends EngineTask {
	private TalvitecSystem system;
	private SymbolicSimulatorPanel owner;

	SymbolicRunTask(SymbolicSimulatorPanel owner, TalvitecSystem system) {
		this.owner = owner;
		this.system = system;
	}

	public final void run(Engine engine)
			throws CannotEvaluateException, EngineException {
		if (!this.system.getSupportedMethods().symbolic) {
			throw new RuntimeException(
					"This model uses features not supported by the symbolic simulator.");
		} else {
			engine.setStrategy(this.owner.selectedStrategy, true);

			try {
				SymbolicState initialState = engine
						.getInitialState(this.system);
				TalvitecSystem currentSystem = this.system;
				// The panel's filter and repository are updated on the event dispatch thread, not
				// on the engine task's thread.
				EventQueue.invokeLater(() -> {
					if (owner.strategyFilter != null) {
						owner.strategyFilter.accept(currentSystem);
					}
					owner.traceRepository
							.put(new SymbolicTrace(initialState));
				});
			} catch (LicenseMissingException e) {
				// A missing license is reported by the simulator instead of being rethrown, and no
				// trace is put.
				this.owner.simulator.handleLicenseMissing();
			}
		}
	}

	public final void error(Throwable error) {
		if (error instanceof CannotEvaluateException) {
			EventQueue.invokeLater(() -> owner.showEvaluationError((CannotEvaluateException) error));
		} else {
			super.error(error);
		}
	}
}
