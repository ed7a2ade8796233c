/*
 * Swing panel that drives an interactive, step-by-step simulation over a trace list. In that list,
 * even indices hold states and odd indices hold the transitions between them. Selecting an entry
 * or firing a transition passes a state, the chosen edges, a time and a delay to
 * simulationController, and the results come back through applySuccessor. That method updates
 * currentState, inserts a transition record when edges were fired, and refills transitionModel.
 * Screen updates are deferred: the mark methods set dirty flags, and scheduleRefresh merges them
 * into one event-thread pass that redraws process locations, variables and highlighted edges and
 * recomputes which actions are enabled. autoRunner repeatedly runs either autoStepTask, which
 * moves along the trace, or randomTask, which fires a successor; repository listeners, onShow and
 * onHide put off reloading strategies, process panes and the trace until the panel is visible.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.plugin.Repository;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;

/**
 * Lists the same names as the component fields below; the constructor first uses those fields only
 * after builder.load has run.
 */
@ComponentNames({
    "strategyCombo",
    "transitionChooser",
    "choicePane",
    "delaySpinner",
    "traceList",
    "randomButton",
    "slider",
    "variableTree",
    "processScrollPane",
    "mainArea",
    "mainSplit",
    "trajectoryPane",
    "ganttPaneParent",
    "ganttPane",
    "enabledTransitionTextArea"
})
public final class SimulatorPanel extends AbstractTracePanel {
	
	// Source of strategy names. While the panel is hidden its listener only sets dirty, and
	// refreshStrategies later rebuilds strategyCombo from it.
	private final Repository strategiesRepo;
	
	// Holds the current trace. A REPLACED event loads it at once when the panel is visible;
	// otherwise layoutInvalid makes onShow load it.
	final Repository traceRepo;
	
	// Entries alternate: states at even indices and transition records at odd indices, which
	// timeAt, computeSuccessors and applySuccessor all rely on.
	final TraceListModel traceModel = new TraceListModel(); // model (data) for 'traceList'
	
	// Set by applySuccessor from each successor and set to null when the trace selection is
	// cleared; while it is null, fireTransitionAction stays disabled.
	private ConcreteState currentState;	// the currently selected state
	
	JSpinner delaySpinner;
	
	DelaySpinnerModel delayModel;
	
	private JScrollPane choicePane;
	
	/** Scroll pane holding the process views. */
	private JScrollPane processScrollPane;
	
	JComboBox strategyCombo;
	
	/** View of the enabled transitions. */
	TransitionPanel choiceView;
	
	// Holds the enabled transitions of currentState, the selected index (-1 when none), the chosen
	// delay in value and its upper limit. It is reset before each controller request.
	final TransitionSelection transitionModel = new TransitionSelection();
	
	// One flag per variable, taken from the system in initProcessPanes and set to null by reset.
	// It is passed to the variable tree and to VisibleVariablesDialog.
	private boolean[] visibleVars;
	
    JPanel ganttPaneParent;
	
	/* Viewer for the trace as a Gantt diagram */
	public  GanttPane ganttPane;
	
    /** Data model for trajectory view. */
    final TrajectoryModel trajectoryModel = new TrajectoryModel();
    
    /** Trajectory view. */
    TrajectoryPane trajectoryPane;
	
	
	private SplitPanel mainSplit;
	
	/** UI component representing the available semantics. */
	SemanticsSelection randomButton;
	
	JTextArea enabledTransitionTextArea;
	
	// Replaced with a fresh model each time initProcessPanes sets up a system; applySuccessor
	// moves its current time.
	GanttModel ganttModel;
	
	 // Dirty flags read and cleared by the scheduleRefresh pass. refreshPending is true from the
	 // moment a pass is queued until it ends, and randomTask waits on it too.
	 private boolean stateDirty = false, variablesDirty = false, edgesDirty = false, delayDirty = false, refreshPending = false;
	 // Gates the action-enabling part of the refresh pass. Only loadTrace sets it, so the step
	 // actions stay disabled until a trace has been loaded.
	 boolean traceLoaded = false;
	 
	  final SimulationController simulationController;
	  // Holds at most one task at a time, autoStepTask or randomTask; its speed follows the slider
	  // through its change listener.
	  final SimulationRunner autoRunner;
	  
	  // Receives every trace that loadTrace shows.
	  private final TraceRecorder traceRecorder = new TraceRecorder();
	  
	  // Plays back the existing trace: each run moves the selection one entry forward, and at the
	  // last entry it stops the runner. Example: with size 5, selection 3 moves to 4; the next run
	  // sees 4 equal to size - 1 and stops.
	  final Runnable	autoStepTask = () -> {
	    	int selectedIndex = getSelectedTraceIndex();
	        if (selectedIndex < traceList.getModel().getSize() - 1) {
	            selectedIndex++;
	            selectTrace(selectedIndex);
	        } else {
	            // End of the trace reached.
	            setAutoRunner(null);
	        }
	    };
	    
	    // randomTask clears this before acting, so each request produces at most one step.
	    boolean randomPending = false;
	    final Runnable randomTask = () -> { 
	    	// Does nothing while a refresh pass is still queued or when no step has been
	    	// requested.
	    	if (refreshPending || !randomPending) {
	            return;
	        }
	        randomPending = false;
	        // In random mode, computeSuccessors blocks until its task finishes. A false result (no
	        // state or no enabled transitions) ends the run; otherwise, or outside random mode, an
	        // already selected transition is fired.
	        if (isRandomRunning() && !computeSuccessors()) {
	            setAutoRunner(null); // Dead-end reached.
	        }
	        else if (currentState != null && transitionModel.selectedIndex >= 0) {
	            fireTransition(); // Fire the chosen transition.
	        }
	    };
	    
	    // Each action receives this panel. The constructor binds several of them to keys and
	    // disables them until the refresh pass enables them from the selection and the runner
	    // state.
	    public AbstractAction 
	    firstDelayAction = new SelectStartAction(this),
	    lastDelayAction = new MaxDelayStepAction(this),
	    toggleAutomaticTimeAction = new ShowTraceAction(this),
	    fireTransitionAction = new RefreshAction(this),
	    expandHorizonAction = new StartSimulationAction(this),
	    shrinkHorizonAction = new StopSimulationAction(this),
	    randomAction = new SelectCurrentStepAction(this),
	    nextAction = new NextStepAction(this),
	    prevAction = new PreviousStepAction(this),
	    firstAction = new SelectFirstStepAction(this),
	    lastAction = new SelectLastStepAction(this),
	    ganttZoomInAction = new ExpandGanttAction(this),
        ganttZoomOutAction = new CollapseGanttAction(this),
        ganttZoomFitAction = new FitGanttWidthAction(this);
	    
	    public AbstractAction strategyChoosenAction = new StrategyChangeAction(this);
	    
	    // Enabled by onShow and disabled by onHide, so it only works while the panel is visible.
	    public AbstractAction showGanttAction = new ToggleGanttPaneAction(this);
	    
	    
	    // Name of the selected strategy.
	    String strategyName = "";
	  
	    // Set when an error from a fired step has been shown. The next erroring result of a
	    // request without edges is then not shown, and the flag is cleared.
	    private boolean exceptionPending = false;
	  
	// Shrinking is allowed only while maxDelay is above 10. Expanding is allowed only while
	// maxDelay + 1 stays below the transition limit and maxDelay is under the fixed cap. Example:
	// maxDelay 10 with limit 50 disables shrink and enables expand.
	void updateHorizonActions() {
        double time = simulationController.maxDelay;
        double limitValue = transitionModel.limit.getValue();
        shrinkHorizonAction.setEnabled(time > 10);
        expandHorizonAction.setEnabled(time + 1 < limitValue && time < 20000000000.0);
    }
	
	private ListDataListener traceListListener = new StepListListener(this);
	
	// Registered on transitionModel in the constructor.
	private final TransitionListener transitionListener = new SimulationChangeListener(this);
	
	// View settings saved when the panel is hidden.
	private double[] savedDelays = null;
	
	// Process visibility flags saved by onHide and restored together with savedDelays.
	private boolean[] savedVisibleFlags = null;

	// Set once the process zoom wheel listener is attached to mainArea.
	private boolean wheelListenerAdded = false;

	// Registers the repository listeners, builds the GUI from XML, wires models into the list,
	// transition, Gantt, trajectory and MSC views, and binds keys. Every step action is left
	// disabled until a trace is loaded.
	public SimulatorPanel(final AppContext context) {
		super(context);
		
		// Register and set up listeners.
		final ProjectDocument project = context.projectDocument;
		strategiesRepo = project.strategiesRepository();
		// While hidden, the change only sets dirty; onShow then calls refreshStrategies.
		strategiesRepo.addListener(event -> {
			dirty = true; 
			if (isVisible())
				refreshStrategies();
		});
		traceRepo = project.traceRepository();
		// Only REPLACED events are handled. layoutInvalid stays true until loadTrace clears it, so
		// a replacement that arrives while hidden is loaded by onShow.
		traceRepo.addListener(Repository.ChangeType.REPLACED, event -> {
			layoutInvalid	= true;
			if (isVisible()) loadTrace((ConcreteTrace) event.getNewValue());
		});
		ganttModel = new GanttModel();
        autoRunner = new SimulationRunner();
        // Created with this panel; the results of its requests come back through applySuccessor.
        simulationController = new SimulationController(this);
		traceModel.addListDataListener(traceListListener);
		transitionModel.addListener(transitionListener);
		
        // Keys for the input map below; "shrinkhorizon" and "expandhorizon" get no keystroke here.
        ActionMap actionMap = getActionMap();
        actionMap.put("step",    fireTransitionAction);
        actionMap.put("shrinkhorizon", shrinkHorizonAction);
        actionMap.put("expandhorizon", expandHorizonAction);
        actionMap.put("prev",    prevAction);
        actionMap.put("next",    nextAction);
        actionMap.put("first", firstAction);
        actionMap.put("last",  lastAction);
        actionMap.put("play",     toggleAutomaticTimeAction);
        actionMap.put("random",  randomAction);

        // With WHEN_IN_FOCUSED_WINDOW, the unmodified letter keys work wherever focus lies inside
        // the window.
        InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0), "prev");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), "next");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0), "play");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), "random");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), "first");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_L, 0), "last");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "step");
        showGanttAction.setEnabled(false);
		
		// Build the GUI from its description.
		ComponentLoader builder = new ComponentLoader(this);
		// The component fields used from here on are first touched after this load, so the load
		// must come before them.
		builder.load("xml/ConcreteSimulator.xml", this);

		// Set up scrolling of the process view.
        processScrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        // Scrolling moves by one GRIDMIN step per unit in both directions.
        processScrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        processScrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);

		// Empty entry for no strategy.
		strategyCombo.addItem("");

		// Set up processes view.
		mainArea.setBackground(PROCESS_FILL_COL);
		// ProcessLayout arranges the ProcessPane instances that initProcessPanes adds.
		mainArea.setLayout(new ProcessLayout());

		// Set up simulation panel.

		final Dictionary<Integer, JLabel> slow_fast = new Hashtable<Integer, JLabel>();
		// Slider value 0 is labelled fast and 100 slow; the slider value is passed on to
		// autoRunner.setSpeed.
		slow_fast.put(Integer.valueOf(0), new JLabel(bundle.getString("s_slider_fast"), SwingConstants.RIGHT));
		slow_fast.put(Integer.valueOf(100), new JLabel(bundle.getString("s_slider_slow"), SwingConstants.LEFT));
		slider.setLabelTable(slow_fast);

        final TextCellRenderer renderer = new TraceItemRenderer(this);
        
        transitionModel.addListener(transitionListener);
        
        traceList.setCellRenderer(renderer);
        // A fixed cell height taken from the renderer spares JList from measuring every trace
        // entry.
        traceList.setFixedCellHeight(renderer.getPreferredSize().height);
        traceList.setModel(traceModel);
        traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));
        
        // The transition view shares transitionModel, and its mouse events go to
        // SimulatorMouseAdapter.
        choiceView = new TransitionPanel(transitionModel);
        choiceView.addMouseListener(new SimulatorMouseAdapter(this));
        
  
        // Set up promoted components.
        choicePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        choicePane.setViewportView(choiceView);
        choicePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        choicePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
     

     // Set up Gantt pane.
     ganttPane.rowHeader = new GanttRenderer(ganttModel, ganttPane);
     // The Gantt pane gets its row header, time ruler and panel objects before the ruler zoom is
     // applied from the panel's zoom factor.
     ganttPane.timeRuler = new GanttZoomController(ganttModel, ganttPane);
     ganttPane.panel = new GanttPaneModel(ganttModel, ganttPane);
     
     ganttPane.timeRuler.applyZoom(ganttPane.panel.zoomFactor.doubleValue());
     ganttPane.setEnabled(true);
     ganttPane.setVisible(true);
     ganttPane.setAutoscrolls(true);
     ganttPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
     ganttPane.getViewport().setAutoscrolls(true);
     ganttPane.getVerticalScrollBar().setUnitIncrement(20);
     ganttPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new GanttCorner());
     
     
     // Set up and enable trajectory pane.
     trajectoryPane.setModel(trajectoryModel);
     trajectoryPane.setEnabled(true);
     trajectoryPane.setVisible(true);
     
     // Given a fixed minimum and preferred size and a one-column grid, then hidden.
     trajectoryPane.setSize(100, 100);
     Dimension trajectorySize = new Dimension(100, 100);
     trajectoryPane.setMinimumSize(trajectorySize);
     trajectoryPane.setPreferredSize(trajectorySize);
     trajectoryPane.setLayout(new GridLayout(0, 1));
     trajectoryPane.setVisible(false);
     
     
     // Set up msc diagram as right-hand component of the split pane.
     mscPane = new MscPane((TalvitecSystem)systemProvider.get(), traceModel, traceList.getSelectionModel());
     // The MSC pane shares traceModel and the list's selection model, so a selection made in
     // either view shows in both.
     mainSplit.add(mscPane);
     mscPane.setComponentPopupMenu((JPopupMenu)builder.load("xml/MSCPopupMenu.xml"));
     
     // Set up delay spinner.
     delayModel = new DelaySpinnerModel(this); 
     delaySpinner.setModel(delayModel);
     delaySpinner.setVisible(true);
    

     delaySpinner.setEditor(new DelayNumberEditor(delaySpinner));
     
     // Disable the rest of the GUI.
     choiceView.setEnabled(false);
     
     // These stay disabled here; the refresh pass enables them once traceLoaded is true and
     // delayDirty is set.
     firstDelayAction.setEnabled(false);
     lastDelayAction.setEnabled(false);
     toggleAutomaticTimeAction.setEnabled(false);
     fireTransitionAction.setEnabled(false);
     shrinkHorizonAction.setEnabled(false);
     expandHorizonAction.setEnabled(false);
     randomAction.setEnabled(false);

     nextAction.setEnabled(false);
     prevAction.setEnabled(false);
     firstAction.setEnabled(false);
     lastAction.setEnabled(false);
     
     
     delaySpinner.setEnabled(false);

     // Prepare strategy-related init
     initStrategyButtons();

     
     // Selecting a state requests its successors with no edges and zero delay at the selected
     // time; selecting the state that is already current sends no request. Clearing the selection
     // resets the delay and drops currentState.
     traceList.addListSelectionListener(e -> {
         int selectedIndex = getSelectedTraceIndex();
         if (selectedIndex == -1) {
             setDelay(0);
             currentState = null;
         }
         else {
             ConcreteState state = (ConcreteState)traceModel.getStateAt(selectedIndex);
             if (state != currentState) {
                 double time = timeAt(0);
                 transitionModel.reset();
                 simulationController.request(state, new SystemEdgeSelect[0], time, 0);
             }
         }
         // Always marked, because the selection affects nearly every action's enabled state.
         markDelayDirty();
     });
     
     slider.addChangeListener(autoRunner);
     autoRunner.setSpeed(slider.getValue());
     
     variableTree.setFont(variableTree.getFont().deriveFont(Font.PLAIN));
	        
     	
	}
	
	// Rebuilt for each system: Random is always enabled, while Stochastic is enabled only when a
	// system exists and its supported methods include stochastic.
	private void initStrategyButtons()
	{	randomButton.clear();
		randomButton.add("Random", "random", true);
		randomButton.add("Stochastic", "stochastic", systemProvider.get() != null && ((TalvitecSystem)systemProvider.get()).getSupportedMethods().stochastic);
	}
	

	@Override
	public final String getTabName() {
		return bundle.getString("sc_tabname");
	}
	
	@Override
	public final String getTabTooltip() {
		return bundle.getString("sc_tabtooltip");
	}
	
	@Override
	public final Icon getTabIcon()
	{ return null; }
	
	final void fireTransition() {
        // Ask before overwriting the steps after the current one.
        int cur = getSelectedTraceIndex();
        // When the selection is not the last entry, firing would overwrite the later steps, so
        // confirmation is asked first; declining also stops any automatic run.
        if (cur >= 0 && !traceModel.isLast(cur)) {
            // Overwrite warning.
            if (!Main.choiceDialog.confirm(bundle.getString("s_overwriteWarning"))) {
                setAutoRunner(null);
                return;
            }
        }
        
        // Fire the selected transition.
        int selectedIndex = transitionModel.selectedIndex;
        // Uses the edges of the chosen transition and transitionModel.value as the delay;
        // selectedIndex must be a valid index into transitions here.
        SystemEdgeSelect[] selects = transitionModel.transitions[selectedIndex].getEdges();
        double delay = transitionModel.value;
        if (currentState == null)
            throw new IllegalStateException("Attempt to fire a transition while no state was selected");
        // The time is computed before reset, and the request carries the current state, the edges,
        // the selected entry's time and the delay.
        double time = timeAt(0);
        transitionModel.reset();
        simulationController.request(currentState, selects, time, delay);
	}
	
	// Copies the current transitions into a raw list; callers only test its size.
	private ArrayList enabledTransitions() {
		ConcreteTransition[] concreteTransitions = transitionModel.transitions;
		ArrayList chosenTransitions = new ArrayList();
		Collections.addAll(chosenTransitions, concreteTransitions);
		return chosenTransitions; 
	}
	
	private boolean computeSuccessors() {
		// With no selection the last entry is used, and an odd index (a transition) moves on to
		// the state after it, e.g. index 3 becomes 4.
		int selectedIndex = traceList.getSelectedIndex();
        if (selectedIndex < 0) {
            selectedIndex = traceModel.getSize() - 1;
        }
        if (TraceListModel.isOdd(selectedIndex))
            ++selectedIndex; // Use the state after the transition.

        ConcreteState state = (ConcreteState)traceModel.getStateAt(selectedIndex);        
        // When the list gives no state at that index, currentState is used instead.
        if (state == null) {
        	// Fall back to the current state.
        	state = currentState;
        }
        
        if (state == null) {
        	return false; // We have no state at all.
        }
        // A RandomTransitionTask is submitted to the engine only when transitions are enabled. The
        // calling thread then waits on the task's monitor until done is set, so this call blocks
        // its caller; an interrupt ends the wait with false and nothing is fired.
        if ((enabledTransitions().size()) > 0) { // compute only if successors exist
          final RandomTransitionTask task = new RandomTransitionTask(this, state);
          simulator.engine.submit(task);
            
          synchronized (task) {
              while (!task.done) {
                  try {task.wait(); } 
                  catch (InterruptedException ex) {return false; } // Don't fire.
              }
          }
          return true;
      }
      return false;
	}
	
	// Returns the time corresponding to the current selection + 'elapsedDelay'.
    final double timeAt(double elapsedDelay) {
        // An odd index uses the state before it. Example: index 3, with state 2 at time 4.0 and
        // elapsedDelay 1.5, gives 5.5; with no selection the result is elapsedDelay alone.
        int index = getSelectedTraceIndex();
        if (index >= 0) {
            if (TraceListModel.isEven(index))
                return ((ConcreteState)traceModel.getElementAt(index)).getTime() + elapsedDelay;
            else
                return ((ConcreteState)traceModel.getElementAt(index - 1)).getTime() + elapsedDelay; // State before current transition.
        }
        else
            return elapsedDelay;
    }
    
    final void setDelay(double delay) {
        // Stores the delay as transitionModel.value, which fireTransition and applySuccessor read.
        transitionModel.setValue(delay);
    }
    
    // This method should only be called in the context of simulationController.
    final void applySuccessor(final double previousDelay,
                              final SystemEdgeSelect[] selects,
                              final ConcreteSuccessor succ) {
        // The successor's state becomes current, its invariant sets the delay limit, and the Gantt
        // time becomes the selected entry's time plus the chosen delay.
        currentState = succ.getState();
        assert currentState != null;
        transitionModel.setLimit(currentState.getInvariant());
        ganttModel.setCurrentTime(timeAt(transitionModel.value));

        // Update current location.
        stateDirty = true;
        scheduleRefresh();
        markVariablesDirty();

        // An error from a fired step is always shown and sets exceptionPending. An error from a
        // request without edges is shown only when no error is pending, and the flag is cleared
        // either way.
        boolean newError = succ.getException() != null;
        boolean doShow = false;
        if (newError) {
            if (selects.length > 0) {
                doShow = true;
                exceptionPending = true;
            }
            else {
                doShow = !exceptionPending;
                exceptionPending = false;
            }
            if (doShow) showEvaluationError(succ.getException());
        }
        // A fired step inserts a record after the selected state: at cur for an even index, at cur
        // - 1 for an odd one. The record holds previousDelay, the edges and the new state.
        if (selects.length > 0) {
            int cur = getSelectedTraceIndex();
            if (TraceListModel.isEven(cur))
                traceModel.insertRecord(cur, new ConcreteTransitionRecord(previousDelay, selects, currentState));
            else {
                traceModel.insertRecord(cur - 1, new ConcreteTransitionRecord(previousDelay, selects, currentState));
            }

            transitionModel.setTransitions(succ.getTransitions(), succ.getMaxDelay());// Update transition view.
        }	else {
        	// Without edges only the transition list is replaced. When a recorded transition
        	// follows the selected entry, its edges are preselected so the next step defaults to
        	// the one the trace took. Example: state 2 gives index 3, and with size 6 the check 3
        	// < 5 holds, so record 3's edges are selected.
        	transitionModel.setTransitions(succ.getTransitions(), succ.getMaxDelay());
        	
        	int index = getSelectedTraceIndex();
        	
        	if (TraceListModel.isEven(index)) {
        		index += 1;
        	}
        	
        	if (index >= 0 && index < traceModel.getSize() - 1) {
        		transitionModel.selectEdges(((ConcreteTransitionRecord) traceModel.getElementAt(index)).getEdges());
        		
        	}
        }
        markDelayDirty();
	}
	// Play time steps automatically or stop it.
    final void setAutoRunner(final Runnable command) {
        // A different running task is stopped first, and both toggle actions are cleared.
        if (autoRunner.getTask() != command) {
            autoRunner.setTask(null);
            toggleAutomaticTimeAction.putValue(AbstractAction.SELECTED_KEY, Boolean.FALSE);
            randomAction.putValue(AbstractAction.SELECTED_KEY, Boolean.FALSE);
        }
        // A command starts only when nothing is running. Passing the task that is already running
        // reaches the else branch and stops it, so the same command toggles play on and off; null
        // always stops.
        if (autoRunner.getTask() == null && command != null) {
            // The toggle action that matches the started task is shown as selected.
            if (command == autoStepTask)
                toggleAutomaticTimeAction.putValue(AbstractAction.SELECTED_KEY, Boolean.TRUE);
            else if (command == randomTask)
                randomAction.putValue(AbstractAction.SELECTED_KEY, Boolean.TRUE);
            autoRunner.setTask(command);
        }
        else {
        	toggleAutomaticTimeAction.putValue(AbstractAction.SELECTED_KEY, Boolean.FALSE);
            randomAction.putValue(AbstractAction.SELECTED_KEY, Boolean.FALSE);
            autoRunner.setTask(null);
        }

        markDelayDirty();
	}
    
    private boolean isRandomRunning() {
        if (autoRunner.getTask() == randomTask) {
            return true;
        } else {
            return false;
        }
    }
    
    private void loadTrace(final ConcreteTrace trace) {
        // Process panes are rebuilt first when traceReset is set. The whole trace is then shown
        // with its last entry selected and every part marked dirty; traceLoaded becomes true here.
        if (traceReset && systemProvider != null) {
            initProcessPanes();
        }
        mscPane.setSystem((TalvitecSystem)systemProvider.get());
        markVariablesDirty();
        traceModel.setTrace(trace);
        traceRecorder.record(trace);
        selectTraceIndex(traceModel.getSize() - 1); // Select the last point.
        // Clearing this keeps onShow from loading the trace again.
        layoutInvalid = false;
        stateDirty = variablesDirty = edgesDirty = delayDirty = traceLoaded = true;
        saveTraceAction.setEnabled(traceModel.getSize() > 0);
        scheduleRefresh();
        
    }

    @Override
    public final void reset() {
    	// After the base reset, clears the transitions, Gantt pane, initial state and variable
    	// visibility. A visible panel immediately runs onShow, which rebuilds whatever the current
    	// flags ask for.
    	super.reset(); // Call to abstract panel's reset...
    	transitionModel.reset();
        ganttPane.clear();
        traceModel.setInitialState((ConcreteState)null);
        visibleVars = null;
        if (isVisible()) {
            onShow();
        }
	}
    
    private void initProcessPanes() {
    	// Cleared first, even when no system is available.
    	traceReset = false;
    	
    	TalvitecSystem system = (TalvitecSystem)systemProvider.get();
        
        
        initStrategyButtons();
        
        if (system == null) {
            return;
        }
        
        // One ProcessPane per process, in process order; the refresh pass pairs location i of a
        // state with pane i.
        int count = system.getNoOfProcesses();
        processViews = new ProcessPane[count];
        
        for (int i = 0; i < count; i++) {
            final com.talvitec.model.system.Process proc = system.getProcess(i);
            processViews[i] = new ProcessPane(this, proc.getName(), proc.getTranslator(), zoomInKeyAction, zoomOutKeyAction);
            mainArea.add(processViews[i]);
            processViews[i].setTemplate(proc.getTemplate());
        }

        visibleVars = system.getVisible();
        
        trajectoryModel.setSystem(system);
        trajectoryPane.setModel(trajectoryModel);
        variableTree.setModel(system, visibleVars, trajectoryModel);
        
        // Apply the default zoom or restore the saved view settings.
        if (preferredSizeChanged()) {
            // After a preferred-size change, the default zoom is scaled by the font scale and the
            // view is scrolled to the origin. Otherwise the zoom levels and visibility saved by
            // onHide are restored when present.
            setZoom(0.75 * Main.mainOptions.fontScale);
            mainArea.scrollRectToVisible(new Rectangle());
        }
        else {
            if (savedDelays != null)
                setZoomLevels(savedDelays);
            if (savedVisibleFlags != null)
                setVisibleProcesses(savedVisibleFlags);
        }
        
        // Fresh Gantt model for the new system.
        ganttModel = new GanttModel();
        ganttPane.setModel(ganttModel);
        // Variable names are refreshed now unless a trace replacement is still waiting.
        if (!layoutInvalid) {
            refreshVariableNames();
        }
        
        // Attach listener on mainArea for process zooming
        if (!wheelListenerAdded) mainArea.addMouseWheelListener(e -> {
            if (e.isControlDown()) {
                if (e.getWheelRotation() < 0)
                    zoomInKeyAction.actionPerformed(null);
                else
                    zoomOutKeyAction.actionPerformed(null);
            } else {
                // Forward to parent.
                if (mainArea.getParent() != null)
                    mainArea.getParent().dispatchEvent(e);
            }
        });
        wheelListenerAdded = true;
		
	}
    
    final void refreshVariableNames() {
		TalvitecSystem system = (TalvitecSystem)systemProvider.get();
    	// The strategy name is read when the call is made and handed to the task.
    	String strategyName = this.strategyName;
		    		    	
        if (system == null) {
            return;
        }
        // Submits an InitialStateTask to the engine; nothing is submitted when there is no system.
        simulator.engine.submit(new InitialStateTask(this, system, strategyName));
		
	}
    
    // Changes the selection in the trace list.
    public final void selectTrace(final int traceListLocation) {
    	// Does nothing for the index already selected. An index inside the list is selected and
    	// scrolled into view; any other value clears the selection.
    	if (traceListLocation == getSelectedTraceIndex()) return;
    	
    	if (traceList != null && traceListLocation >= 0 && traceListLocation < traceList.getModel().getSize()) {
    	    	traceList.setSelectedIndex(traceListLocation);
    		    traceList.ensureIndexIsVisible(traceListLocation);
    	    	}
    	  else {
    		  traceList.clearSelection();
    	  }
    
	}
	
	
	@Override
	public final void refreshView() {
		TalvitecSystem system = (TalvitecSystem)systemProvider.get();
		int varCount = system.getNoOfVariables();
        int clockCount = system.getNoOfClocks();
        boolean t0 = system.getClockNames().contains("t(0)");
        // Variable names come first, then clock names, skipping the clock "t(0)" and shrinking the
        // array by one when it exists. Example: 3 variables plus clocks t(0) and x give 3 + 2 - 1
        // = 4 names.
        String[] varNames = new String[varCount + clockCount - (t0 ? 1 : 0)];
        for (int i = 0; i < varCount; i++) {
            varNames[i] = system.getVariableName(i);
        }
        for (int i = 0; i < clockCount; i++) {
        	if (!system.getClockName(i).equals("t(0)")) {
        		// After the first loop, varCount serves as the next write position.
        		varNames[varCount] = system.getClockName(i);
        		varCount++;
        	}
            
        }

        // When the dialog returns true, the variable tree is rebuilt with the flags and redrawn
        // for currentState.
        if (VisibleVariablesDialog.show((Frame)getTopLevelAncestor(), bundle.getString("s_visibleVariables"), varNames, visibleVars)) {
            variableTree.setModel((TalvitecSystem)systemProvider.get(), visibleVars, trajectoryModel);
            variableTree.update(currentState, null, visibleVars);
        }
		
	}
	
	final void markVariablesDirty() {
		variablesDirty = true;
		scheduleRefresh();
	}

	final void markEdgesDirty() {
		edgesDirty = true;
		scheduleRefresh();
	}

	final void markDelayDirty() {
		delayDirty = true;
		scheduleRefresh();
	}

	// Updates the dirty parts of the view later on the event thread.
	final void scheduleRefresh() {
		// Merges updates: while a pass is queued, further calls only set flags, which that pass
		// then reads and clears part by part.
		if (!refreshPending) {
			refreshPending = true;
			EventQueue.invokeLater(() -> {
				if (stateDirty) {
					if (currentState != null) {
						SystemLocation[] locations = currentState.getLocations();
						// Updates only as many panes as both the system and processViews have.
						int i = 0, min = Math.min(((TalvitecSystem)systemProvider.get()).getNoOfProcesses(), processViews.length);
						for (; i < min; i++) {
							processViews[i].locationSelected(locations[i].getLocation());
						}
					}
					else {
						// With no current state, every pane's location selection is cleared.
						for (ProcessPane p : processViews) {
                            p.locationSelected((Location) null);
                        }
					}
					stateDirty = false;
				}

				if (variablesDirty){
					if (currentState != null){
						variableTree.update(currentState, null, visibleVars);

					}

					variablesDirty = false;
				}
				if (edgesDirty){
					// All edge highlights are cleared first; then each edge of the selected
					// transition is highlighted in the pane at its process index.
					int selectedTransition = transitionModel.selectedIndex;
					ConcreteTransition[] transitions = transitionModel.transitions;
					for (ProcessPane view: processViews){
						if (view != null){
							view.edgeSelected((Edge) null);
						}
					}
					if (selectedTransition >= 0 && selectedTransition < transitions.length){
						for (SystemEdge ste : transitions[selectedTransition].getEdges()){
							processViews[ste.getProcess().getIndex()].edgeSelected(ste.getEdge());
						}
					}

					edgesDirty = false;
				}
				// Nothing here is enabled before a trace is loaded. Most actions also require that
				// no task is running; for example, next needs a selection before the last entry
				// and prev needs an index above 0.
				if (delayDirty && traceLoaded) {
					choiceView.setEnabled(transitionModel.transitions.length > 0 && autoRunner.getTask() == null);

					firstDelayAction.setEnabled(getSelectedTraceIndex() != -1 && autoRunner.getTask() == null);
					lastDelayAction.setEnabled(firstDelayAction.isEnabled());
					// Play needs a selection before the last entry and stays available during
					// playback, but not during a random run.
					toggleAutomaticTimeAction.setEnabled(getSelectedTraceIndex() != -1 && getSelectedTraceIndex() != traceModel.getSize() - 1 && !isRandomRunning());
					fireTransitionAction.setEnabled(transitionModel.selectedIndex != -1 && autoRunner.getTask() == null && currentState != null);

					updateHorizonActions();
					
					// Random needs enabled transitions and is not blocked by its own run, so it
					// can be toggled off; it is blocked while autostep plays.
					randomAction.setEnabled(((enabledTransitions().size()) > 0) && !(autoRunner.getTask() == autoStepTask));

					nextAction.setEnabled(getSelectedTraceIndex() != -1 && getSelectedTraceIndex() != traceModel.getSize() - 1 && autoRunner.getTask() == null);
					prevAction.setEnabled(getSelectedTraceIndex() > 0 && autoRunner.getTask() == null);
					firstAction.setEnabled(traceModel.getSize() > 0 && getSelectedTraceIndex() > 0 && autoRunner.getTask() == null);
					lastAction.setEnabled(traceModel.getSize() > 0 && getSelectedTraceIndex() != traceModel.getSize() - 1 && autoRunner.getTask() == null);
					

					delaySpinner.setEnabled(getSelectedTraceIndex() != -1 && autoRunner.getTask() == null);

					delayDirty = false;
				}
				
				// Save follows the trace size on every pass, whichever flags were set.
				saveTraceAction.setEnabled(traceModel.getSize() > 0);

				// Cleared last; after this, a new mark queues a new pass and randomTask may act
				// again.
				refreshPending = false;
			});
		}
	}
	
	private void refreshStrategies() {
		// Rebuilds only when dirty: a blank entry first, then each repository name. The selected
		// name is kept if it is still listed and otherwise reset to blank.
		if (!dirty) {
            return;
        }
		ArrayList<String> strategies = (ArrayList<String>) strategiesRepo.get();
    	strategyCombo.removeAllItems();
    	strategyCombo.addItem(""); // Empty entry for no strategy.
    	boolean found = false;
    	for (String strategyName : strategies) {
    		// Also check if the list of strategies contains the selected one, so it can be restored
        	if (strategyName.equals(this.strategyName))
        	{	this.strategyName = strategyName;
        		found = true;
        	}
        	strategyCombo.addItem(strategyName);
        }
    	if (!found)
    		this.strategyName = ""; // Chosen strategy no longer exists.
    	
    	strategyCombo.setSelectedItem(this.strategyName);
    	
    	dirty = false;
		
	}
	
	@Override
	public final void onShow() {
		// Enables the load, save and view actions based on whether a system exists, then catches
		// up on deferred work: process panes when traceReset is set, strategies when dirty, the
		// trace when layoutInvalid, and a pending simulator refresh when it can run.
		TalvitecSystem system = (TalvitecSystem)systemProvider.get();
		
		loadTraceAction.setEnabled(system != null);
		saveTraceAction.setEnabled(system != null && traceModel.getSize() > 0);
		
		simulator.viewProcessesAction.setEnabled(system != null);
        simulator.viewVariablesAction.setEnabled(system != null);
        simulator.viewFullDBMAction.setEnabled(false);
        
        showGanttAction.setEnabled(true);
        
        if (traceReset && system != null) {
            initProcessPanes();
        }
        
        if (dirty) {
        	refreshStrategies();
        }
        
        if(layoutInvalid) {
        	loadTrace((ConcreteTrace)traceRepo.get());
        }
        
        if (pendingRefresh && simulator.canRefresh()) {
            pendingRefresh = false;
            simulator.refreshView();        	
            }
		
	}
	
	@Override
	public final void onHide() {
		
		// Cancel any timer task.
        setAutoRunner(null);
        // Save the current view settings.
        savedDelays = getZoomLevels();
        // Zoom levels and process visibility saved here are restored by initProcessPanes.
        savedVisibleFlags = getVisibleProcesses();
        simulator.viewProcessesAction.setEnabled(false);
        simulator.viewVariablesAction.setEnabled(false);

        showGanttAction.setEnabled(false);
		
	}
	
	// Exposes the alternating state and transition list shown in traceList.
	@Override
	public final TraceModel getTraceModel()
	{ return traceModel; }

}
