/*
 * Background thread, started by its constructor, that computes the transitions out of the panel's
 * current state whenever signal is called. Several signals before the thread wakes give one
 * computation on the latest currentState. The engine work runs while holding the engine's lock.
 * Results go to the event thread, which applies them only if that state is still current. An
 * interrupt while waiting ends the thread.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.gui.Main;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.EventQueue;
import java.util.ArrayList;

final class UpdateThread extends Thread {
	private boolean pending = false;
	private SymbolicSimulatorPanel owner;

	public UpdateThread(SymbolicSimulatorPanel owner) {
		super("Simulator.updateThread");
		this.owner = owner;
		this.start();
	}

	public final void run() {
		try {
			while (true) {
				SymbolicState state;
				synchronized (this) {
					while (!this.pending) {
						this.wait();
					}

					this.pending = false;
					// The state is read in the same locked block that clears the flag, so a signal
					// arriving after this point triggers another pass.
					state = this.owner.currentState;
				}

				Engine engine = this.owner.simulator.engine;
				// Holding the engine lock keeps the strategy setting and the transition query
				// together against other code that locks the same engine.
				synchronized (engine) {
					try {
						engine.setStrategy(this.owner.selectedStrategy, true);
						ArrayList transitions = engine.getTransitions((TalvitecSystem) this.owner.systemProvider.get(), state);
						EventQueue.invokeLater(() -> {
							// results for a state that is no longer current are dropped
							if (owner.currentState == state) {
								owner.followTrace = true;
								if (transitions == null) {
									Main.errorDialog.show(SymbolicSimulatorPanel.noTransitionsError);
								} else {
									owner.setChoices(transitions);
									owner.scheduleUpdate();
								}
							}
						});
					} catch (CannotEvaluateException e) {
						EventQueue.invokeLater(() -> {
							if (owner.currentState == state) {
								owner.followTrace = true;
								owner.showEvaluationError(e);
							}
						});
					} catch (EngineException e) {
						// Engine errors are shown whether or not the state is still current.
						EventQueue.invokeLater(() -> {
							Main.errorDialog.show("ServerException: \n"
									+ e.getMessage());
						});
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}

	public final synchronized void signal() {
		this.pending = true;
		this.notify();
	}
}
