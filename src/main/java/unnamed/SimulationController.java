/*
 * Worker thread that computes simulation steps off the Swing event thread. On the UI side,
 * request, speedUp and slowDown store their parameters under this object's monitor, increment
 * requestCount and notify. run waits until requestCount differs from the last value it handled,
 * copies the parameters under the lock, then calls the engine without holding it. Results return
 * to the panel through EventQueue.invokeLater, and a step result is applied only if no newer
 * request has arrived since, so stale work is discarded. maxDelay and state are also read and
 * written outside the lock, by the worker and on the event thread.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

import java.awt.EventQueue;
import java.awt.Point;

import javax.swing.JViewport;

final class SimulationController extends Thread {
    /**
     * Several quick requests collapse into one run with the latest parameters, because the worker
     * only compares this count with the last one it handled.
     */
    private int requestCount = 0;
    private TalvitecSystem system;
    private ConcreteTrace trace;
    private ConcreteState state;
    private SystemEdgeSelect[] selects;
    private double time;
    private double step;
    /**
     * Delay horizon passed to the engine: request resets it to 10, speedUp doubles it, slowDown
     * halves it down to 10, and the worker lowers it to the successor's maximum delay.
     */
    double maxDelay;
    private SimulatorPanel panel;

    public SimulationController(SimulatorPanel simulatorPanel) {
        super("Sim2UpdateThread");
        this.panel = simulatorPanel;
        // Starts immediately; the loop waits until the first request.
        start();
    }

    @Override
    public final void run() {
        int lastRequest = 0;
        //noinspection InfiniteLoopStatement
        try {
            for (;;) {
                TalvitecSystem currentSystem;
                ConcreteTrace nextTrace;
                ConcreteState currentState;
                SystemEdgeSelect[] nextSelects;
                double nextTime;
                double nextStep;

                synchronized (this) {
                    // The loop guards against spurious wakeups.
                    while (lastRequest == requestCount) {
                        wait();
                    }
                    currentSystem = system;
                    nextTrace = trace;
                    currentState = state;
                    nextSelects = selects;
                    nextTime = time;
                    nextStep = step;
                    lastRequest = requestCount;

                    // The horizon actions stay disabled until updateHorizonActions runs after a
                    // result is applied.
                    panel.expandHorizonAction.setEnabled(false);
                    panel.shrinkHorizonAction.setEnabled(false);
                }

                assert currentState != null;

                final Engine engine = panel.simulator.engine;
                // The system was captured at request time; if the engine now holds a different
                // one, it reloads and skips this request, which still counts as handled.
                if (currentSystem != engine.getSystem()) {
                    panel.simulator.reloadSystem();
                    continue;
                }

                try {
                    engine.setStrategy(panel.strategyName, false);

                    // When the trajectory model is empty, the whole trace is replayed from its
                    // initial state, one trajectory per transition; states at times 0, 2 and 5
                    // give durations 2 and 3.
                    if (panel.trajectoryModel.dataSet == null) {
                        if (nextTrace != null) {
                            ConcreteState s = nextTrace.getInitialState();
                            for (ConcreteTransitionRecord r : nextTrace) {
                                ConcreteState target = r.getTarget();
                                DataSet2D concreteTrajectory = engine.getConcreteTrajectory(currentSystem, s, target.getTime() - s.getTime());
                                panel.trajectoryModel.addTrajectory(concreteTrajectory);
                                s = target;
                            }
                        }
                    }
                    // A step of 0, set by speedUp and slowDown, yields no step trajectory.
                    final DataSet2D concreteTrajectory = (nextStep == 0) ? null : engine.getConcreteTrajectory(currentSystem, currentState, nextStep);

                    final ConcreteSuccessor concreteSuccessor = engine.getConcreteSuccessor(currentSystem, currentState, nextSelects, nextTime, nextStep, maxDelay);
                    // This can only lower maxDelay; with 20 and a successor maximum of 7, it
                    // becomes 7.
                    maxDelay = Math.min(maxDelay, concreteSuccessor.getMaxDelay());

                    if (concreteSuccessor.getException() == null) {
                        final GanttChart chart = concreteSuccessor.getGanttChart();
                        final double time = nextTime + nextStep;

                        EventQueue.invokeLater(() -> {
                        // Drop charts after the selected step, then append the new one
                        final int index = panel.getSelectedTraceIndex() / 2;
                        if (index < panel.ganttModel.charts.size() - 1) {
                            panel.ganttModel.charts = panel.ganttModel.charts.subList(0, index + 1);
                        }
                        panel.ganttModel.charts.add(chart);
                        panel.ganttModel.currentIndex = index;
                        panel.ganttModel.setCurrentTime(time);

                        panel.ganttPane.panel.chart = panel.ganttPane.panel.model.getChart();
                        panel.ganttPane.panel.updateSize();

                        // Scroll the chart to its right end
                        final JViewport viewport = (JViewport) panel.ganttPane.panel.getParent();
                        final double width = viewport.getExtentSize().getWidth();
                        final double y = viewport.getViewPosition().getY();
                        // Scrolls to the right end: the preferred width minus the visible width,
                        // floored at 0, with the vertical position unchanged.
                        final double x = Math.max(0.0, panel.ganttPane.panel.getPreferredSize().getWidth() - width);
                        viewport.setViewPosition(new Point((int) x, (int) y));
                        panel.ganttPane.panel.repaint();
                        panel.ganttPane.rowHeader.repaint();
                        panel.ganttPane.timeRuler.repaint();
                        });
                    }

                    // Copied into final locals for the lambda; thisRequest is later compared with
                    // requestCount to detect newer requests.
                    final int thisRequest = lastRequest;
                    final double stepTime = nextStep;
                    final SystemEdgeSelect[] selectsCopy = nextSelects;

                    // Extends from the new state over the current maxDelay horizon.
                    final DataSet2D extraTrajectory = engine.getConcreteTrajectory(currentSystem, concreteSuccessor.getState(), maxDelay);

                    EventQueue.invokeLater(() -> {
                        if (concreteSuccessor.getException() != null) {
                            panel.setAutoRunner(null);
                            Main.errorDialog.show(SimulatorPanel.errorTitle);
                        } else {
                            // Results of a request that a newer one has replaced are not applied.
                            if (thisRequest == requestCount) {

                                panel.traceLoaded = true;

                                // Trajectories are appended only while the last trace entry is
                                // selected.
                                if (panel.getSelectedTraceIndex() == panel.traceModel.getSize() - 1) {
                                    if (concreteTrajectory != null) {
                                        panel.trajectoryModel.addTrajectory(concreteTrajectory);
                                    }
                                    if (extraTrajectory != null) {
                                        panel.trajectoryModel.addTrajectory(extraTrajectory);
                                    }
                                }
                                // The choice view's time axis spans at least 10.
                                panel.choiceView.maxTime = Double.max(10.0, maxDelay);
                                panel.choiceView.repaint();
                                panel.applySuccessor(stepTime, selectsCopy, concreteSuccessor);

                                // The new state becomes the starting point for later speedUp and
                                // slowDown calls, which reuse this field.
                                this.state = concreteSuccessor.getState();

                                panel.updateHorizonActions();
                                panel.scheduleRefresh();
                            }
                        }
                        // Set for every outcome, including failures.
                        panel.randomPending = true;
                    });

                } catch (final EngineException | CloneNotSupportedException e) {
                    // Engine errors stop the auto runner and show a dialog; the loop then waits
                    // for the next request.
                    EventQueue.invokeLater(() -> {
                        panel.setAutoRunner(null);
                        Main.errorDialog.show(e.getMessage());
                    });
                } catch (final CannotEvaluateException e) {
                    // An evaluation error still marks the trace as loaded so the panel leaves its
                    // loading state.
                    EventQueue.invokeLater(() -> {
                        panel.traceLoaded = true;
                        panel.showEvaluationError(e);
                        panel.setAutoRunner(null);
                    });
                }
            }
        } catch (InterruptedException e) {
            // this is ok. We just stop.
        }
    }

    public final synchronized void request(ConcreteState state, SystemEdgeSelect[] selects, double time, double step) {
        // Stays false until a result is applied or an evaluation error arrives.
        this.panel.traceLoaded = false;
        // The system and trace are captured now; the worker compares this system with the engine's
        // before computing.
        this.system = (TalvitecSystem) this.panel.systemProvider.get();
        this.trace = (ConcreteTrace) this.panel.traceRepo.get();
        this.state = state;
        this.selects = selects;
        this.time  = time;
        this.step = step;
        // Each new request starts again from a horizon of 10.
        this.maxDelay = 10.0;

        this.requestCount++;
        this.notifyAll();
    }

    public final synchronized void speedUp() {
        // Below 10 the horizon becomes 10; otherwise it doubles (10 → 20 → 40). Clearing selects
        // and step makes the worker only recompute the successor from the current state.
        this.maxDelay = (this.maxDelay < 10) ? 10 : (this.maxDelay * 2);
        this.selects = new SystemEdgeSelect[0];
        this.step = 0;
        this.requestCount++;
        this.notifyAll();
    }

    public final synchronized void slowDown() {
        // Values above 20 halve (40 → 20), values in (10, 20] become 10, and 10 or less stay
        // unchanged.
        if (this.maxDelay > 20) {
            this.maxDelay /= 2;
        } else if (this.maxDelay > 10) {
            this.maxDelay = 10;
        }
        this.selects = new SystemEdgeSelect[0];
        this.step = 0;
        this.requestCount++;
        this.notifyAll();
    }
}
