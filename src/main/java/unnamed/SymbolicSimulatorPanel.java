/*
 * Runs the symbolic simulator tab and keeps the trace list, the choice list, the per-process
 * views, the variable tree and coverage in step. Listeners only set needs* flags and call
 * scheduleUpdate. That queues one event-queue task that handles, in order, a pending random step,
 * a pending replay advance, the current state, the choice selection, highlighting with coverage,
 * and buttons; each stage raises the flags of later ones. When the selected state changes, the
 * choice list is emptied, followTrace is cleared and stateTracker is signalled. Replay and random
 * runs share one Swing Timer in replayTimer, which is non-null only while a run is active.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.plugin.Repository;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

// Symbolic simulator tab
@ComponentNames(names = {"strategyPanel", "transitionChooser", "strategyCombo", "choiceList", "traceList", "replayButton", "randomButton", "slider", "variableTree", "mainSplit", "scrollPane", "mainArea", "bottomSplit", "scenario"})
public class SymbolicSimulatorPanel extends AbstractTracePanel
{
    // Strategy names for the combo box; its listener marks the list dirty and rebuilds the combo
    // at once only while the tab is visible, otherwise updateActions does it later.
    private final Repository strategies;
    // Holds the current SymbolicTrace; putting a new trace here, as clearTrace does, fires the
    // REPLACED listener, which reloads it now or, while hidden, leaves layoutInvalid set for
    // updateActions.
    final Repository traceRepository;

    // Model behind both traceList and mscPane; even lines hold states, and odd lines are stepped
    // back by one wherever a state is needed.
    final TraceListModel2 traceModel;
    // Shows choiceModel; its selected index decides which transition is highlighted, stepped and
    // compared with the trace.
    JList choiceList;

    private JToggleButton randomButton;
    private JToggleButton replayButton;
    private MscEditor scenarioView;
    private JPanel scenario;

    private JSplitPane bottomSplit;
    private JSplitPane mainSplit;
    private JScrollPane scrollPane;
    // Set by startReplay or startRandom and nulled by stopReplay; prev and next stay disabled
    // while it is set.
    Timer replayTimer;

    private FileHelper traceFileChooser;

    // Passed to the variable tree on each redraw; ToggleVariablesAction flips it.
    boolean showAllVariables = false;
    // One flag per system variable; rebuildProcesses reallocates it when the variable count
    // changes and sets every entry true.
    private boolean[] visibleVariables; // visible variables
    // Set from the system in rebuildProcesses; bounds the loop that moves the location marker in
    // each process view.
    int processCount; // no of processes

    // When null, getTraceFileChooser removes bottomSplit and no scenario view is built; otherwise
    // its process is cast to LscProcess.
    private ElementSelection scenarioHolder;

    // Replaced only in the state stage of scheduleUpdate; a change empties the choice list and,
    // for a non-null state, signals stateTracker.
    SymbolicState currentState; // state of the selected trace line
    // Either the source of the selected choice or currentState; location markers and the variable
    // tree are redrawn only when this reference changes.
    SymbolicState highlightedState; // state shown in the process views

    // Replaced as a whole by setChoices; every index into it is range-checked against its size
    // before use.
    ChoiceListModel choiceModel;

    // Signalled each time currentState changes to a non-null state.
    private final UpdateThread stateTracker;
    // When set, pickRandomChoice takes its candidate indexes from this filter instead of from
    // every transition with a target.
    TraceListener strategyFilter = null;

    // Records which transitions of the loaded trace are covered, with one canvas registered per
    // process.
    final TraceRecorder coverage = new TraceRecorder();
    // Even trace line up to which transitions are counted in coverage: 0 right after loadTrace, -1
    // for an empty trace.
    int coveredUpTo = -1;

    private JPanel strategyPanel;
    private JComboBox strategyCombo;

    public final AbstractAction toggleVariablesAction = new ToggleVariablesAction(this);

    private AbstractAction selectPrevAction = new SelectPreviousAction(this);
    private AbstractAction selectNextAction = new SelectNextAction(this);
    public final AbstractAction stepAction = new TakeTransitionAction(this);
    private AbstractAction toggleAction = new ToggleSelectionAction(this);
    public final AbstractAction prevAction = new PreviousStepAction2(this);
    public final AbstractAction nextAction = new NextStepAction2(this);
    public final AbstractAction firstAction = new ClearTraceAction(this);
    private AbstractAction lastAction = new SelectLastAction(this);
    public final AbstractAction replayAction = new ReplayAction(this);
    public final AbstractAction randomAction = new RunAction(this);

    public final AbstractAction loadTraceAction = new ResetAction(this);
    public final AbstractAction coverageToggleAction = new CoverageToggleAction(this);
    public final AbstractAction markVisitedAction = new ShowCoverageAction(this);
    public final AbstractAction strategyChosenAction = new ReloadAction(this);

    // Name selected in strategyCombo; "(no strategy)" stands for none and is the fallback when the
    // name drops out of the repository.
    String selectedStrategy = "(no strategy)";
    // Zoom levels and process expansion captured by disableSimulationActions, restored by
    // rebuildProcesses when the preferred size has not changed.
    private double[] savedPositions = null;
    private boolean[] savedExpansion = null;

    // Work flags read by the task of scheduleUpdate; each is cleared by its own stage, and earlier
    // stages set later ones.
    private boolean needsStateUpdate = false;
    private boolean needsChoiceUpdate = false;
    private boolean needsEdgeUpdate = false;
    private boolean needsButtonUpdate = false;

    // Pending random and replay steps, handled before the other updates
    boolean pendingRandomStep = false;
    boolean pendingAdvance = false;

    // True from queuing the update task until it finishes; while set, scheduleUpdate queues
    // nothing more and strategyChanged ignores combo changes.
    private boolean updateScheduled = false;
    // rebuildProcesses runs on every system reload; this keeps the wheel listener from being added
    // more than once.
    private boolean wheelListenerAdded = false;

    // While true, the choice list selection follows the selected trace line
    boolean followTrace = true;

    // Wires repositories, actions, key bindings, components and listeners, then builds the process
    // views for the current system.
    public SymbolicSimulatorPanel(AppContext context)
    {
        super(context);

        ProjectDocument d = context.projectDocument;
        
        strategies = d.getStrategyRepository();
        strategies.addListener(event ->
        {
            dirty = true;
            if (isVisible()) refreshStrategies(); });

        traceRepository = d.getTraceRepository();

        choiceModel = new ChoiceListModel(new ArrayList<>());
        stateTracker = new UpdateThread(this);

        // Starts from whatever trace the repository holds when the panel is built.
        traceModel = new TraceListModel2((SymbolicTrace)traceRepository.get());
        traceModel.traceListener = strategyFilter;
        traceRepository.addListener(Repository.ChangeType.REPLACED, event -> { layoutInvalid = true; if (isVisible()) loadTrace((SymbolicTrace)event.getNewValue()); });

        ActionMap actions = getActionMap();
        actions.put("selectPrev", selectPrevAction);
        actions.put("selectNext", selectNextAction);
        actions.put("step", stepAction);
        actions.put("toggle", toggleAction);
        actions.put("prev", prevAction);
        actions.put("next", nextAction);
        actions.put("first", firstAction);
        actions.put("last", lastAction);
        actions.put("replay", replayAction);
        actions.put("random", randomAction);

        // Bindings apply whenever the window has focus, so the plain letter keys act even while
        // another component in the window holds focus.
        InputMap inputs = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        inputs.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
        inputs.put(KeyStroke.getKeyStroke("X"), "selectNext");
        inputs.put(KeyStroke.getKeyStroke("Q"), "prev");
        inputs.put(KeyStroke.getKeyStroke("A"), "next");
        inputs.put(KeyStroke.getKeyStroke("P"), "replay");
        inputs.put(KeyStroke.getKeyStroke("R"), "random");
        inputs.put(KeyStroke.getKeyStroke("F"), "first");
        inputs.put(KeyStroke.getKeyStroke("L"), "last");
        inputs.put(KeyStroke.getKeyStroke("ENTER"), "step");
        inputs.put(KeyStroke.getKeyStroke("SPACE"), "toggle");

        var self = this;
        ComponentLoader loader = new ComponentLoader(self);
        // Must run before the lines below, which use scrollPane, choiceList and other components
        // listed in @ComponentNames without assigning them.
        loader.load("xml/SymbolicSimulator.xml", self);
        scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        scrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
        mainArea.setBackground(PROCESS_FILL_COL);
        mainArea.setLayout(new ProcessLayout());

        // Label keys match getReplayDelay: a value of 60 gives 2^6 = 64 ms between steps (fast)
        // and 120 gives 2^12 = 4096 ms (slow).
        Hashtable<Integer,JLabel> sliderLabels = new Hashtable<>();
        sliderLabels.put(60, new JLabel(LSResourceBundle.getString("s_slider_fast"), SwingConstants.RIGHT));
        sliderLabels.put(120, new JLabel(LSResourceBundle.getString("s_slider_slow"), SwingConstants.LEFT));
        slider.setLabelTable(sliderLabels);

        TextCellRenderer renderer = new TextCellRenderer(self);
        traceList.setCellRenderer(renderer);
        // A fixed cell height from the renderer lets the list skip measuring each row.
        traceList.setFixedCellHeight(renderer.getPreferredSize().height);
        traceList.setModel(traceModel);
        traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));

        choiceList.setCellRenderer(new TransitionCellRenderer(self));
        choiceList.setFont(choiceList.getFont().deriveFont(Font.PLAIN));

        scenario.setBackground(PROCESS_FILL_COL);
        scenario.setLayout(new ProcessLayout());

        // mscPane shares traceModel and the trace list's selection model, so a selection made in
        // either shows in both.
        mscPane = new MscPane((TalvitecSystem)systemProvider.get(), traceModel, traceList.getSelectionModel());
        bottomSplit.setRightComponent(mscPane);
        mscPane.setComponentPopupMenu((JPopupMenu)loader.load("xml/MSCPopupMenu.xml"));

        traceFileChooser = new FileHelper(simulator);
        traceFileChooser.addFilter("xtr", "TALVITEC Trace File");

        // A new choice changes only the highlighted edges and the step button, so the earlier
        // stages are not requested.
        choiceList.addListSelectionListener(event ->
        {
            needsEdgeUpdate = true;
            needsButtonUpdate = true;
            scheduleUpdate();
        });

        choiceList.addMouseListener(new StepDoubleClickListener(self));

        // A new trace line can change the state, the choices and everything after them, so all
        // four stages are requested.
        traceList.addListSelectionListener(event ->
        {
            needsChoiceUpdate = true;
            needsStateUpdate = true;
            needsButtonUpdate = true;
            needsEdgeUpdate = true;
            scheduleUpdate();
        });

        // Changes the speed of a running replay or random run at once; with no run, the delay is
        // read when the next one starts.
        slider.addChangeListener(event ->
        {
            if (replayTimer != null) replayTimer.setDelay(getReplayDelay());
        });

        // Seeds the combo before any strategies are loaded; the panel shows only with
        // Main.EXTRA_FEATURES until refreshStrategies sets its visibility from the list.
        strategyCombo.addItem("(no strategy)");
        strategyPanel.setVisible(Main.EXTRA_FEATURES);
        // Runs after the components exist because it fills mainArea and the variable tree.
        rebuildProcesses();
    }

    @Override
    public final TraceModel getTraceModel()
    {
        return traceModel;
    }

    @Override
    public final int getDisplayPriority()
    {
        return 200;
    }

    @Override
    public final String getTabName()
    {
        return LSResourceBundle.getString("s_tabname");
    }

    @Override
    public final String getTabTooltip()
    {
        return LSResourceBundle.getString("s_tabtooltip");
    }

    @Override
    public final Icon getTabIcon()
    {
        return null;
    }

    // Arranges the split panes for the current scenario holder and returns its process. With no
    // holder, mscPane goes straight into mainSplit and null is returned; otherwise bottomSplit,
    // with mscPane on its right, goes into mainSplit, and the parent check skips the move when it
    // is already in place.
    private LscProcess getTraceFileChooser()
    {
        if (scenarioHolder == null)
        {
            mainSplit.remove(bottomSplit);
            mainSplit.setRightComponent(mscPane);
            return null;
        }

        if (bottomSplit.getParent() != mainSplit)
        {
            mainSplit.remove(mscPane);
            bottomSplit.setRightComponent(mscPane);
            mainSplit.setRightComponent(bottomSplit);
        }

        return (LscProcess)scenarioHolder.process;
    }

    // Called when the combo selection changes; a null selection counts as "(no strategy)", and
    // reset runs only for a real change that arrives while no update task is queued.
    public final void strategyChanged()
    {
        String s = (String) strategyCombo.getSelectedItem();
        if (s == null) s = "(no strategy)";

        if (!updateScheduled && !selectedStrategy.equals(s))
        {
            selectedStrategy = s;
            reset();
        }
    }

    // Rebuilds the combo from the repository list, only when dirty; clearing dirty at the end
    // makes later calls no-ops until the repository changes again.
    private void refreshStrategies()
    {
        if (!dirty) return;

        var list = (ArrayList<String>)strategies.get();
        strategyCombo.removeAllItems();

        // With no strategies the combo stays empty and the panel is hidden below.
        if (!list.isEmpty()) strategyCombo.addItem("(no strategy)");

        boolean found = false;

        for (var s : list)
        {
            if (s.equals(selectedStrategy))
            {
                selectedStrategy = s;
                found = true;
            }

            strategyCombo.addItem(s);
        }

        // A chosen name that is no longer listed falls back to no strategy, e.g. a selection of
        // "s2" against the list [s1] ends as "(no strategy)".
        if (!found) selectedStrategy = "(no strategy)";
        strategyCombo.setSelectedItem(selectedStrategy);
        strategyPanel.setVisible(!list.isEmpty());
        dirty = false;
    }

    // Installs a trace in the MSC pane, the model and coverage, selects its last line and requests
    // every update stage.
    private void loadTrace(SymbolicTrace t)
    {
        // traceReset marks the process views as stale; rebuildProcesses clears it first, which
        // keeps its own empty-trace call back into this method from recursing.
        if (traceReset && systemProvider != null) rebuildProcesses();

        mscPane.setSystem((TalvitecSystem)systemProvider.get());
        traceModel.setTrace(t);
        coveredUpTo = 0;
        coverage.setTrace(t);
        if (traceModel.getSize() > 0) coverage.cover(traceModel.getTransition(0));
        // Selecting the last line lets the choice stage suggest a random next transition there.
        selectTraceIndex(traceModel.getSize() - 1);

        needsStateUpdate = needsChoiceUpdate = needsEdgeUpdate = needsButtonUpdate = true;
        saveTraceAction.setEnabled(traceModel.getSize() > 0);
        scheduleUpdate();
        // Cleared last, so updateActions stops reloading the trace until the next replacement.
        layoutInvalid = false;
    }

    @Override
    public final void refreshView()
    {
        // Lets the user pick visible variables in a dialog built from the system's variable names;
        // returns at once when no system is loaded.
        if (systemProvider.get() == null) return;

        var v = ((TalvitecSystem)systemProvider.get()).getNoOfVariables();
        var variables = new String[v];

        for (var i = 0; i < v; i++)
        {
            variables[i] = ((TalvitecSystem)systemProvider.get()).getVariableName(i);
        }

        // When the dialog returns true, the tree is rebuilt with visibleVariables and redrawn for
        // highlightedState.
        if (VisibleVariablesDialog.show((Frame)getTopLevelAncestor(), LSResourceBundle.getString("s_visibleVariables"), variables, visibleVariables))
        {
            variableTree.resetVariables((TalvitecSystem)systemProvider.get(), visibleVariables);
            variableTree.updateVariables(highlightedState, null, showAllVariables, visibleVariables);
        }
    }

    @Override
    public final void reset()
    {
        // After the base reset, scenarioView is dropped and, while visible, updateActions
        // reapplies enabling and any deferred reloads.
        super.reset();
        scenarioView = null;
        if (isVisible()) updateActions();
    }

    // Builds one ProcessPane per process, registers each canvas with coverage, resets the visible
    // variables and the scenario view, restores or resets zoom and starts the background run.
    private void rebuildProcesses()
    {
        // Cleared before anything else so that loadTrace, reached from the empty-system branch,
        // does not call back here.
        traceReset = false;
        var sys = (TalvitecSystem)systemProvider.get();
        loadTraceAction.setEnabled(sys != null);
        coverageToggleAction.setEnabled(sys != null);

        // With no system, an empty trace is loaded and nothing else is built.
        if (sys == null)
        {
            loadTrace(new SymbolicTrace());
            return;
        }

        processCount = sys.getNoOfProcesses();
        processViews = new ProcessPane[processCount];
        coverage.setProcessCount(processCount);

        for (var i = 0; i < processCount; i++)
        {
            var p = sys.getProcess(i);
            processViews[i] = new ProcessPane(this, p.getName(), p.getTranslator(), zoomInKeyAction, zoomOutKeyAction);
            mainArea.add(processViews[i]);
            processViews[i].setTemplate(p.getTemplate());
            // coverage receives each canvas under its process index, after setProcessCount has
            // sized it.
            coverage.addProcess(i, (TemplateDiagram)processViews[i].canvas);
        }

        var no = sys.getNoOfVariables();

        // The array is reused when the variable count is unchanged, but every entry is reset to
        // true either way.
        if (visibleVariables == null || no != visibleVariables.length)
        {
            visibleVariables = new boolean[no];
        }

        Arrays.fill(visibleVariables, true);
        variableTree.resetVariables(sys, visibleVariables);

        // Also rearranges the split panes for the scenario.
        var scenarioProcess = getTraceFileChooser();

        if (scenarioProcess != null)
        {
            scenarioView = new MscEditor(this, scenarioProcess.getName(), scenarioProcess.getTranslator());
            scenario.add(scenarioView);
            scenarioView.setTemplate(scenarioProcess.getTemplate());
        }

        // A changed preferred size resets zoom to 0.75 and scrolls to the top-left; otherwise the
        // zoom levels and expansion saved when the actions were disabled are restored.
        if (preferredSizeChanged())
        {
            setZoom(0.75);
            savedPositions = getZoomLevels();
            mainArea.scrollRectToVisible(new Rectangle());
        }
        else
        {
            if (savedPositions != null) setZoomLevels(savedPositions);
            if (savedExpansion != null) setVisibleProcesses(savedExpansion);
            mainArea.revalidate();
        }

        // Skipped while a trace reload is pending; loadTrace clears layoutInvalid.
        if (!layoutInvalid) runInBackground();

        // Ctrl+wheel up zooms in and Ctrl+wheel down zooms out; without Ctrl the event is passed
        // to mainArea's parent, which handles the scrolling.
        if (!wheelListenerAdded) mainArea.addMouseWheelListener(e ->
        {
            if (e.isControlDown())
            {
                if (e.getWheelRotation() < 0) zoomInKeyAction.actionPerformed(null);
                else zoomOutKeyAction.actionPerformed(null);
            }
            else if (mainArea.getParent() != null)
            {
                mainArea.getParent().dispatchEvent(e);
            }
        });
        wheelListenerAdded = true;
    }

    private void runInBackground()
    {
        // Hands a SymbolicRunTask for the current system to the simulator engine; does nothing
        // without a system.
        var sys = (TalvitecSystem)systemProvider.get();
        if (sys == null) return;

        simulator.engine.submit(new SymbolicRunTask(this, sys));
    }

    // The transition represented by the currently selected entry
    // in the choice list (or null) if the selection is empty
    final SymbolicTransition getSelectedTransition()
    {
        var selection = choiceList.getSelectedIndex();
        return selection >= 0 && selection < choiceModel.getSize() ? choiceModel.transitionAt(selection) : null;
    }

    // Installs a new choice model; the selection is cleared first so no index from the old list
    // stays selected in the new one.
    final void setChoices(ArrayList choices)
    {
        choiceModel = new ChoiceListModel(choices);
        choiceList.clearSelection();
        choiceList.setModel(choiceModel);
    }

    // Writes t into the trace after the selected state and selects the new last line. Returns
    // false if the user declines to overwrite the lines after a non-last selection. An odd
    // selection moves to the state line above it, e.g. index 3 becomes 2.
    final boolean addTransition(SymbolicTransition t)
    {
        var index = getSelectedTraceIndex();
        if (index >= 0 && !traceModel.isLast(index) && !Main.choiceDialog.confirm(LSResourceBundle.getString("s_overwriteWarning"))) return false;
        if (TraceListModel2.isOdd(index)) index--;
        traceModel.setTransition(index, t);
        selectTraceIndex(traceModel.getSize() - 1);
        return true;
    }

    // Cuts the trace back to its initial state.
    static void clearTrace(SymbolicSimulatorPanel panel)
    {
        panel.traceRepository.put(new SymbolicTrace((SymbolicState)panel.traceModel.getElementAt(0)));
    }

    static void selectFirst(SymbolicSimulatorPanel panel)
    {
        panel.selectTraceIndex(0);
    }

    // Grows exponentially with the slider, doubling every 10 steps: value 60 gives 2^6 = 64 ms and
    // 70 gives 128 ms; 65 gives 2^6.5 ≈ 90.5, which the cast truncates to 90.
    private int getReplayDelay()
    {
        return (int)Math.pow(2, slider.getValue() / 10.0);
    }

    // Returns a random choice index, or -1 when there is no candidate. Without a strategy filter
    // only transitions with a target qualify; with one, the filter's list of indexes is used.
    // Example: 3 candidates and Math.random() = 0.7 give 3 * 0.7 = 2.1, so the third candidate.
    private int pickRandomChoice()
    {
        ArrayList<Integer> candidates;

        if (strategyFilter == null)
        {
            candidates = new ArrayList<>();

            for (var i = 0; i < choiceModel.getSize(); i++) // Only transitions with a target
            {
                if (choiceModel.transitionAt(i).getTarget() != null) candidates.add(i);
            }
        }
        else
        {
            candidates = strategyFilter.filter(choiceModel.transitions);
        }

        if (candidates.isEmpty()) return -1;
        return candidates.get((int)(candidates.size() * Math.random())); // Random choice
    }

    @Override
    public final String loadTrace()
    {
        return super.loadTrace();
    }

    @Override
    public final String saveTrace()
    {
        return super.saveTrace();
    }

    @Override
    public final void updateActions()
    {
        // Enabled when a system is loaded
        var isSystemLoaded = systemProvider.get() != null;
        loadTraceAction.setEnabled(isSystemLoaded);

        saveTraceAction.setEnabled(isSystemLoaded && traceModel.getSize() > 0);
        simulator.viewVariablesAction.setEnabled(isSystemLoaded);
        toggleVariablesAction.setEnabled(isSystemLoaded);
        simulator.viewProcessesAction.setEnabled(isSystemLoaded);
        coverageToggleAction.setEnabled(isSystemLoaded);
        simulator.markVisited.setEnabled(isSystemLoaded);
        // Marking visited states needs both a loaded system and the simulator's markVisited
        // toggle.
        markVisitedAction.setEnabled(isSystemLoaded && simulator.markVisited.isSelected());

        if (traceReset && isSystemLoaded) rebuildProcesses();
        if (dirty) refreshStrategies();
        if (layoutInvalid) loadTrace((SymbolicTrace)traceRepository.get());
        // pendingRefresh is cleared first, so each request is handled once.
        if (pendingRefresh && simulator.isSystemOutdated()) { pendingRefresh = false; simulator.verifyDocument(); }
    }

    @Override
    public final void disableSimulationActions()
    {
        // Positions must be recorded so they can be restored when simulator is re-enabled
        savedPositions = getZoomLevels();
        savedExpansion = getVisibleProcesses();

        // The trace loading, stepping and replay actions are left as they are.
        simulator.viewProcessesAction.setEnabled(false);
        simulator.viewVariablesAction.setEnabled(false);
        simulator.viewFullDBMAction.setEnabled(false);
        coverageToggleAction.setEnabled(false);
        simulator.markVisited.setEnabled(false);
        markVisitedAction.setEnabled(false);
    }

    // Coalesces updates
    final void scheduleUpdate()
    {
        // Only one task is queued at a time. Listeners fired inside the task, e.g. by
        // selectTraceIndex or setSelectedIndex, just set flags because updateScheduled is still
        // true, and later stages of the same pass handle them.
        if (!updateScheduled)
        {
            updateScheduled = true;
            EventQueue.invokeLater(() ->
            {
                // Runs only while followTrace is set; otherwise pendingRandomStep stays true and
                // is retried on a later pass. No candidate, or a declined overwrite, ends the run.
                if (pendingRandomStep && followTrace) // Random replay step
                {
                    var choice = pickRandomChoice();

                    if (choice == -1 || !addTransition(choiceModel.transitionAt(choice)))
                    {
                        stopReplay();
                    }

                    pendingRandomStep = false;
                }

                if (pendingAdvance)
                {
                    if (!traceModel.isLast(getSelectedTraceIndex()))
                    {
                        if (!TraceListModel2.isEven(getSelectedTraceIndex()) && getSelectedTraceIndex() != traceModel.getSize() - 2)
                        {
                            selectTraceIndex(getSelectedTraceIndex() + 2);
                        }
                        else selectTraceIndex(getSelectedTraceIndex() + 1);
                    }

                    if (traceModel.isLast(getSelectedTraceIndex())) stopReplay(); // Replay reached final line
                    pendingAdvance = false;
                }

                if (needsStateUpdate) // Updates current state
                {
                    SymbolicState newState = null;
                    int index = getSelectedTraceIndex();

                    if (index >= 0 && index < traceModel.getSize())
                    {
                        if (TraceListModel2.isOdd(index)) index--;
                        newState = (SymbolicState)traceModel.getElementAt(index);
                    }

                    if (currentState != newState)
                    {
                        currentState = newState;
                        // An empty list shows until choices for the new state arrive; clearing
                        // followTrace keeps the choice stage and random steps from acting on the
                        // stale list.
                        setChoices(new ArrayList()); // Set empty list while choices are loading

                        if (newState != null)
                        {
                            followTrace = false;
                            stateTracker.signal();
                        }
                        else
                        {
                            followTrace = true;
                        }
                    }

                    needsStateUpdate = false;
                    // A state check is always followed by a choice check, even if the state is
                    // unchanged.
                    needsChoiceUpdate = true;
                }

                // Picks the choice to select from the trace: on the last line a random candidate,
                // as a suggestion; on an odd line that line's transition; on an even line the next
                // line's transition. An out-of-range result clears the selection.
                if (needsChoiceUpdate && followTrace)
                {
                    int choice = -1, index = getSelectedTraceIndex();

                    if (index >= 0 && index < traceModel.getSize())
                    {
                        if (traceModel.isLast(index))
                        {
                            choice = pickRandomChoice();
                        }
                        else if (TraceListModel2.isOdd(index))
                        {
                            choice = choiceModel.indexOf(traceModel.getTransition(index));
                        }
                        else choice = choiceModel.indexOf(traceModel.getTransition(index + 1));

                        if (choice >= 0 && choice < choiceModel.getSize())
                        {
                            choiceList.setSelectedIndex(choice);
                            choiceList.ensureIndexIsVisible(choice);
                            choiceList.revalidate();
                        }
                        else choiceList.clearSelection();
                    }

                    needsChoiceUpdate = false;
                    // A new choice selection changes highlighting and buttons, so those stages
                    // follow.
                    needsEdgeUpdate = true;
                    needsButtonUpdate = true;
                }

                if (needsEdgeUpdate)
                {
                    var selection = choiceList.getSelectedIndex();
                    SymbolicTransition choice = null;
                    choice = selection >= 0 && selection < choiceModel.getSize() ? choiceModel.transitionAt(selection) : null;

                    SymbolicState source = null;
                    SymbolicState target = null;

                    if (choice != null)
                    {
                        source = choice.getSource();
                        target = choice.getTarget();
                    }
                    else
                    {
                        source = currentState;
                        int index = getSelectedTraceIndex();

                        if (index > 0 && traceModel.getSize() != 0) // Not first line and trace is non-empty
                        {
                            var step = traceModel.getTransition(index);

                            if (TraceListModel2.isOdd(index))
                            {
                                target = step.getTarget();
                            }
                            else target = step.getSource();
                        }

                    }

                    // Location markers and the variable tree are redrawn only when the highlighted
                    // state object changes, not on every pass.
                    if (highlightedState != source)
                    {
                        highlightedState = source;

                        if (highlightedState != null)
                        {
                            var l = source.getLocations();

                            // One location per process, indexed like processViews.
                            for (var i = 0; i < processCount; i++)
                            {
                                processViews[i].locationSelected(l[i].getLocation());
                            }
                        }
                        else // Remove old selection
                        {
                            for (var p : processViews)
                            {
                                p.locationSelected((Location)null);
                            }
                        }

                        var s = highlightedState;
                        SymbolicState hs = target, ss = s;

                        if (highlightedState != null)
                        {
                            // The tree is given both the source state and the target state.
                            variableTree.updateVariables(ss, hs, showAllVariables, visibleVariables);
                        }
                        else
                        {
                            // With no highlighted state, the tree is cleared when there is no
                            // system, or reset to the visible variables otherwise.
                            if (systemProvider.get() == null) variableTree.clear();
                            else if (visibleVariables != null)
                            {
                                variableTree.resetVariables((TalvitecSystem)systemProvider.get(), visibleVariables);
                            }
                        }
                    }

                    // Clear selected edges
                    for (var p : processViews)
                    {
                        p.edgeSelected((Edge)null);
                    }

                    // Each edge of the choice is highlighted in the view of its owning process,
                    // found by that process's index.
                    if (choice != null)
                    {
                        for (var e : choice.getEdges())
                        {
                            processViews[e.getProcess().getIndex()].edgeSelected(e.getEdge());
                        }
                    }

                    if (traceModel.getSize() > 0) // Update trace coverage
                    {
                        var check = traceList.getLeadSelectionIndex() | 1;
                        check -= 1;

                        if (check > coveredUpTo)
                        {
                            for (var i = coveredUpTo + 2; i <= check; i += 2)
                            {
                                if (i < traceModel.getSize()) coverage.cover(traceModel.getTransition(i));
                            }
                        }
                        else if (check < coveredUpTo)
                        {
                            for (var i = check + 2; i <= coveredUpTo; i += 2)
                            {
                                if (i < traceModel.getSize()) coverage.uncover(traceModel.getTransition(i));
                            }
                        }

                        coveredUpTo = check;
                    }
                    else coveredUpTo = -1;

                    needsEdgeUpdate = false;
                }

                // Prev and next are disabled during a run; step needs only a valid choice
                // selection.
                if (needsButtonUpdate)
                {
                    var ti = getSelectedTraceIndex();
                    int ci = choiceList.getSelectedIndex();
                    prevAction.setEnabled(ti > 0 && replayTimer == null);
                    nextAction.setEnabled(ti < traceModel.getSize() - 1 && replayTimer == null);
                    stepAction.setEnabled(ci >= 0 && ci < choiceModel.getSize());
                    needsButtonUpdate = false;
                }

                // Cleared last, so a flag set after this pass queues a fresh task.
                updateScheduled = false;
            });
        }
    }

    // Steps through the existing trace on a timer. Every control that could change the trace is
    // disabled, replay stays enabled so the same action can stop it, and each tick goes to a
    // RefreshListener. Does nothing if a run is already active.
    final void startReplay()
    {
        if (replayTimer == null)
        {
            replayAction.setEnabled(true);
            randomAction.setEnabled(false);
            loadTraceAction.setEnabled(false);
            saveTraceAction.setEnabled(false);
            prevAction.setEnabled(false);
            nextAction.setEnabled(false);
            stepAction.setEnabled(false);
            simulator.queryPanel.setEnabled(false);
            replayTimer = new Timer(getReplayDelay(), new RefreshListener(this));
            replayTimer.start();
            replayButton.setSelected(true);
        }
    }

    // Starts a random run with the same lockout as replay, but with random left enabled and replay
    // disabled; ticks go to a ForceUpdateListener. The delay is read once here and afterwards
    // changes only through the slider listener.
    final void startRandom()
    {
        if (replayTimer == null)
        {
            int delay = getReplayDelay();
            replayAction.setEnabled(false);
            randomAction.setEnabled(true);
            loadTraceAction.setEnabled(false);
            saveTraceAction.setEnabled(false);
            prevAction.setEnabled(false);
            nextAction.setEnabled(false);
            stepAction.setEnabled(false);
            simulator.queryPanel.setEnabled(false);
            replayTimer = new Timer(delay, new ForceUpdateListener(this));
            replayTimer.start();
            randomButton.setSelected(true);
        }
    }

    // Ends either kind of run and re-enables what the start methods disabled; step follows whether
    // a transition is selected, and the button stage reruns so prev and next see the null timer.
    final void stopReplay()
    {
        if (replayTimer != null)
        {
            replayTimer.stop();
            replayTimer = null;
            stepAction.setEnabled(getSelectedTransition() != null);
            simulator.queryPanel.setEnabled(true);
            randomAction.setEnabled(true);
            replayAction.setEnabled(true);
            loadTraceAction.setEnabled(systemProvider.get() != null);
            saveTraceAction.setEnabled(traceModel.getSize() > 0);
            replayButton.setSelected(false);
            randomButton.setSelected(false);
            needsButtonUpdate = true; // Update buttons
            scheduleUpdate();
        }
    }
}
