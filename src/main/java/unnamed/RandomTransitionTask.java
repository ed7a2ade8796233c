/*
 * Engine task that asks the engine for a random successor of a given state and applies it to the
 * simulator. The semantics come from the option currently chosen on the simulator's random button.
 * The remote query runs on the task thread, and the chosen edges and delay are then applied on the
 * Swing event thread. That update sets done and calls notify while holding the task's monitor, so
 * a thread waiting on this task learns when the step has been applied.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.protocol.viewmodel.RandomTransitionQuery;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.RandomTransition;

import java.awt.EventQueue;

final class RandomTransitionTask extends EngineTask {
    /**
     * Set on the event thread once the result has been applied; read it while holding this task's
     * monitor.
     */
    boolean done = false;
    private ConcreteState state;
    private SimulatorPanel simulator;

    RandomTransitionTask(SimulatorPanel simulator, ConcreteState state) {
        this.simulator = simulator;
        this.state = state;
    }

    @Override
    public final void run(Engine engine) throws EngineException {
        TalvitecSystem s = (TalvitecSystem) simulator.systemProvider.get();
        ConcreteState state = this.state;
        RandomTransitionQuery.RandomSemantics semantics = null;
        SemanticsSelection randomButton = simulator.randomButton;
        // The chosen option's name selects the engine semantics, and any other name fails the task
        // with a RuntimeException.
        switch (randomButton.options.get(randomButton.selectedIndex).name) {
        case "random":
            semantics = RandomTransitionQuery.RandomSemantics.Random;
            break;
        case "stochastic":
            semantics = RandomTransitionQuery.RandomSemantics.Stochastic;
            break;
        default:
            throw new RuntimeException("Unknown semantics selected");
        }
        // Perform remote query
        RandomTransition nextTrans = engine.getRandomTransition(s, state, semantics);
        // Run update on swing thread
        EventQueue.invokeLater(() -> {
            synchronized (RandomTransitionTask.this) {
                simulator.transitionModel.selectEdges(nextTrans.edges);
                double delay2 = nextTrans.delay;
                simulator.setDelay(delay2);
                done = true;
                // Wakes one thread waiting on this task's monitor.
                RandomTransitionTask.this.notify();
            }
        });
    }

    @Override
    public final void error(Throwable ex) {
        // Evaluation failures are shown by the simulator on the event thread; other errors go to
        // the default EngineTask handling.
        if (ex instanceof CannotEvaluateException) {
            EventQueue.invokeLater(() -> simulator.showEvaluationError((CannotEvaluateException) ex));
        }
        else {
            super.error(ex);
        }
    }
}
