/*
 * Engine task that asks the engine for the concrete initial state of a system. It then adds a
 * trace holding only that state to the simulator's trace repository. The engine query runs on the
 * task's thread. The repository update and any evaluation error message are handed to the Swing
 * event thread.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTrace;

import java.awt.EventQueue;

final class InitialStateTask extends EngineTask {
    private TalvitecSystem system;
    private String initialState;
    private SimulatorPanel simulator;

    InitialStateTask(SimulatorPanel simulator, TalvitecSystem system, String initialState) {
        this.simulator = simulator;
        this.system = system;
        this.initialState = initialState;
    }

    @Override
    public final void run(Engine engine) throws CannotEvaluateException, EngineException {
        try {
            final ConcreteState state = engine.getConcreteInitialState(system, initialState);
            // The trace repository is changed only on the event thread.
            EventQueue.invokeLater(() -> simulator.traceRepo.put(new ConcreteTrace(state)));
        }
        catch (LicenseMissingException e) { simulator.licenseHandler.handleLicenseMissing(); }
    }

    @Override
    public final void error(Throwable e) {
        // Evaluation failures are shown by the simulator on the event thread; all other errors go
        // to the default EngineTask handling.
        if (e instanceof CannotEvaluateException) EventQueue.invokeLater(() -> simulator.showEvaluationError((CannotEvaluateException) e));
        else super.error(e);
    }
}
