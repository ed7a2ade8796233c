/*
 * Runs the main editor window: it lays out four document tabs from an XML layout, binds their
 * actions to its menus and tool bars, and follows one loaded document through three shared
 * repositories for the document, its compiled system and its problem list. Opening or creating a
 * document first disconnects the engine and clears the system, then loads the file and queues a
 * connect job. Engine jobs compile a copy of the document away from the event thread and hand
 * problems and the system back through EventQueue.invokeLater. Saved document and query-list
 * versions decide when to prompt before discarding edits. As a CommandListener the window follows
 * the selected tab's command manager to keep undo and redo current, and jars in a plugins
 * directory add further tabs by priority.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.EngineOptions;
import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Query;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.plugin.Plugin;
import com.talvitec.plugin.PluginWorkspace;
import com.talvitec.plugin.Registry;
import com.talvitec.plugin.Repository;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;
import javax.swing.text.html.HTMLDocument;

import org.talvitec.oslc.am.TalvitecModel;
import org.talvitec.oslc.qm.TalvitecSuite;

/**
 * Each name here matches a component field of this class that no line here assigns; the
 * constructor first touches those fields after ComponentLoader.load has read the layout.
 */
@ComponentNames(value = {"insertLscTemplateMenuItem", "showSelectionItem", "showGuardItem", "showSyncItem",
        "showUpdateItem", "showInvariantItem", "showExponentialRateItem", "showProbabilityItem", "showCommentsItem",
        "showGridItem", "snapToGridItem", "markVisited", "showCoverage", "oslcMenu", "toolsMenu",
        "toolsMenu_CheckSyntax", "optionsMenu", "serverMenu", "serverConnectionsList", "serverConnectionsGroup",
        "selectButton", "branchPointToolButton", "instanceLineToolButton", "messageToolButton", "updateToolButton",
        "conditionToolButton", "prechartToolButton", "previewBuildInfo", "tabs"})
public final class AppContext extends JFrame implements CommandListener {
    // Shared prototype with no properties that getDocumentCopy gives each copy, in place of the
    // one createPrototypeDocument builds, whose #name property carries systemNameListener.
    private static PrototypeDocument emptyPrototype;
    // Set in the static block, which runs before any instance exists, so field initializers such
    // as the resource browsers can already read it.
    static final ResourceBundle messages;
    // Prefix of each warning setupSettings adds, in the form "<text>: <option>".
    private static final String unsupportedOptionText;

    // Document stuff
    public final ProjectDocument projectDocument = new ProjectDocument();
    // Assigned only near the end of the constructor; the connection work there is deferred through
    // invokeLater, so it sees this field already set.
    public final Engine engine;
    // Document version at the last load or save; confirmUnsavedChanges compares the live version
    // against it.
    private String savedVersion;
    // Version of the document the current compiled system came from, or null while systemHolder is
    // empty; isSystemOutdated compares it with the live document.
    private String systemVersion;
    // Holds the loaded Document; getDocument commits pending editor text before reading it.
    final Repository documentHolder = this.projectDocument.documentHolder();
    // Holds the compiled TalvitecSystem, or null; the constructor's listener on it keeps
    // systemVersion and tab states in step.
    public final Repository systemHolder = this.projectDocument.systemHolder();
    // Holds an ArrayList of problems that loadDocument clears and setupSettings appends to in
    // place, while compileSystem and saveSystem replace it with a new list.
    final Repository problemsHolder = this.projectDocument.problemsHolder();
    // The engine's options, stored when it connects and shown by the options menu in onConnected
    final Repository optionsStore = new Repository();
    // Starts as templateEditor; refreshStatus reads its zoom abilities and shows it.
    EditorTab currentTab;

    // the first tab, which provides the functions to edit the templates
    final TemplateEditor templateEditor = new TemplateEditor(this.projectDocument, this);

    // Instance fields are initialized in declaration order, so these reads of templateEditor,
    // verificationTab, ganttTab and queryPanel only work because those panels are declared above
    // the actions that use them.
    public final AbstractAction gridOnAction = this.templateEditor.gridAction;
    public final AbstractAction snapAction = this.templateEditor.snapAction;
    public final AbstractAction coarserAction = this.templateEditor.coarserAction;
    public final AbstractAction tighterAction = this.templateEditor.tighterAction;
    public final AbstractAction snapifyAction = this.templateEditor.snapifyAction;
    public final AbstractAction selectToolAction = this.templateEditor.selectAction;
    public final AbstractAction transitionToolAction = this.templateEditor.transitionAction;
    public final AbstractAction locationToolAction = this.templateEditor.locationAction;
    public final AbstractAction branchPointToolAction = this.templateEditor.branchingPointAction;
    public final AbstractAction nailToolAction = this.templateEditor.nailAction;
    public final AbstractAction saveTemplateToPostScriptAction = this.templateEditor.saveToPostScriptAction;
    public final AbstractAction instanceLineToolAction = this.templateEditor.instanceAction;
    public final AbstractAction prechartToolAction = this.templateEditor.prechartAction;
    public final AbstractAction messageToolAction = this.templateEditor.messageAction;
    public final AbstractAction conditionToolAction = this.templateEditor.conditionAction;
    public final AbstractAction updateToolAction = this.templateEditor.updateAction;
    // Actions built with this window so they can call back into it when triggered.
    public final AbstractAction convertAction = new ConvertAction(this);
    public final AbstractAction checkSyntaxAction = new CheckSyntaxAction(this);
    // Enabled by setTemplateMode and setEditsEnabled, disabled by setPropertyMode.
    public final AbstractAction addTemplateAction = new NewTemplateAction(this);
    public final AbstractAction deleteTemplateAction = new RemoveTemplateAction(this);
    public final AbstractAction addLscTemplateAction = new NewLscTemplateAction(this);

    public final AbstractAction viewProcessesAction = new CommitEditAction(this);
    public final AbstractAction viewVariablesAction = new CancelEditAction(this);

    // One shared handler; selectAllAction and deleteAction below come from it.
    private final DragDropHandler clipboardActions = DragDropHandler.getInstance();
    public final Action selectAllAction = this.clipboardActions.selectAllAction;

    // Second tab: symbolic simulator
    final SymbolicSimulatorPanel verificationTab = new SymbolicSimulatorPanel(this);
    // Coverage panel, opened from the tools menu
    final CoverageTab helperPanel = new CoverageTab(this);
    public final AbstractAction viewFullDBMAction = this.verificationTab.toggleVariablesAction;
    public final AbstractAction markVisitedAction = this.verificationTab.coverageToggleAction;
    public final AbstractAction coverageAction = this.verificationTab.markVisitedAction;
    // Third tab: simulator
    final SimulatorPanel ganttTab = new SimulatorPanel(this);
    public final AbstractAction showGanttAction = this.ganttTab.showGanttAction;
    // Fourth tab: queries
    public final QueryPanel queryPanel = new QueryPanel(this, this.documentHolder);
    public final AbstractAction newQueriesAction = this.queryPanel.clearQueriesAction;
    public final AbstractAction importQueriesAction = this.queryPanel.importQueriesAction;
    public final AbstractAction exportQueriesAction = this.queryPanel.exportAction;
    public final AbstractAction plotsAction = this.queryPanel.queryListDialogAction;

    // File
    private final FileHelper saveChooser;
    // Not used in this class; the constructor gives it the same ta, xta and xml filter as
    // saveChooser.
    final FileHelper openChooser;
    private JPanel previewBuildInfo;
    // Import Templates
    public final AbstractAction importTemplateAction = new ImportTemplatesAction(this);
    public final OslcSelection pluginRegistry;
    // Orders elements by x, then by y
    final Comparator elementOrder = (Comparator<Element>) (o1, o2) -> {
        int x1 = o1.getX();
        int x2 = o2.getX();
        if (x1 < x2) {
            return -1;
        }
        if (x1 == x2) {
            return Integer.compare(o1.getY(), o2.getY());
        }

        // Reached only when x1 > x2.
        return 1;
    };

    // Cut, copy and paste actions
    public final Action cutAction = DragDropHandler.sharedCutAction();
    public final Action copyAction = DragDropHandler.sharedCopyAction();
    public final Action pasteAction = DragDropHandler.sharedPasteAction();
    public final Action deleteAction = this.clipboardActions.deleteAction;

    // Check boxes that applyOptions sets from a ViewOptions; they come from the loaded layout.
    private JCheckBoxMenuItem showGridItem;
    private JCheckBoxMenuItem snapToGridItem;
    // View
    JCheckBoxMenuItem showGuardItem;
    JCheckBoxMenuItem showSelectionItem;
    JCheckBoxMenuItem showSyncItem;
    JCheckBoxMenuItem showUpdateItem;
    JCheckBoxMenuItem showInvariantItem;
    JCheckBoxMenuItem showExponentialRateItem;
    JCheckBoxMenuItem showProbabilityItem;
    JCheckBoxMenuItem showCommentsItem;
    public JCheckBoxMenuItem markVisited;
    public JMenuItem showCoverage;

    // Help
    public final AbstractAction helpAction = new OpenDocumentationAction();
    public final AbstractAction aboutAction = new AboutAction(this);
    public final AbstractAction preferencesAction = new PreferencesAction(this);

    public final AbstractAction oslcSetupAction = new OslcSetupAction(this);

    public final AbstractAction oslcRequirementsAction = new OslcRequirementsAction(this);

    // Template
    private JMenuItem insertLscTemplateMenuItem;

    private JToggleButton branchPointToolButton;
    private JToggleButton instanceLineToolButton;
    private JToggleButton messageToolButton;

    private JToggleButton updateToolButton;
    private JToggleButton conditionToolButton;
    private JToggleButton prechartToolButton;
    private JMenu oslcMenu;
    private JMenu toolsMenu;
    private JMenuItem toolsMenu_CheckSyntax;
    private JMenu optionsMenu;
    private JMenu serverMenu;
    private ButtonGroup serverConnectionsGroup;
    private JMenu serverConnectionsList;
    // One action shared by every radio item setupConnections creates; each item's action command
    // carries its connection name.
    private AbstractAction connectionAction = new ConnectionAction(this);
    // Command manager of the selected tab, or null; this window is registered as its listener, and
    // onTabChanged swaps it.
    CommandManager commandManager;

    public final AbstractAction undoAction = new UndoAction(this);
    public final AbstractAction redoAction = new RedoAction(this);

    // Query-list version at the last load or save, checked with savedVersion for unsaved changes.
    private int savedQueryVersion;

    public final AbstractAction saveSystemAction = new SaveSystemAction(this);

    public final AbstractAction saveSystemAsAction = new SaveAsAction(this);

    public final AbstractAction loadFromEditorAction = new LoadFromEditorAction(this);

    JTabbedPane tabs;
    public final AbstractAction exitAction = new ExitAction(this);

    public final AbstractAction zoomToFitAction = new ZoomToFitAction(this);

    public final AbstractAction zoomToAction = new ZoomToAction(this);

    public final AbstractAction zoomInAction = new WindowZoomAction(this, true);

    public final AbstractAction zoomOutAction = new WindowZoomAction(this, false);

    // Attached to currentTab; only the two zoom properties matter and their new values must be
    // Booleans, since they are cast without a check.
    final PropertyChangeListener tabPropertyListener = event -> {
        switch (event.getPropertyName()) {
            case "canZoom":
                this.setZoomEnabled(((Boolean) event.getNewValue()).booleanValue());
                return;
            case "canZoomToFit":
                this.setZoomToFitEnabled(((Boolean) event.getNewValue()).booleanValue());
                break;
            default:
                break;
        }
    };

    // Added by createPrototypeDocument to the #name property of each prototype it builds.
    private final EventListener systemNameListener = new SystemNameListener(this);

    public final AbstractAction showLabelsAction = new ShowLabelsAction(this);

    public final AbstractAction showAllLabelsAction = new ShowAllLabelsAction(this);
    // Wraps the options menu's popup; the constructor sets its component to this window.
    final EngineOptionsMenu optionsMenuHelper;
    private final PropertyChangeListener fileChangeListener = new FileChangeListener(this);
    // Last connection state; the systemHolder listener re-applies it on every system change.
    private boolean connected = false;
    private final ChangeListener tabChangeListener = new EditorTabListener(this);

    // Starts a new document only when confirmUnsavedChanges allows it, that is after a save, a
    // Don't Save, or when nothing is unsaved.
    public final AbstractAction newSystemAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (AppContext.this.confirmUnsavedChanges()) {
                AppContext.this.newSystem();
            }
        }
    };
    public final AbstractAction openSystemAction = new OpenSystemAction(this);
    public final AbstractAction configureConnectionsAction = new ShowConnectionsAction(this);
    private JToggleButton selectButton;

    // Callbacks that the two resource browsers below run when a model or a test suite is chosen.
    final ResourceCallback modelCallback = new OslcModelOpenHandler(this);
    private final ResourceCallback oslcSuiteListener = new OslcSuiteOpenHandler(this);

    // Built during field initialization, which is safe for the messages lookup because the static
    // block has already run.
    final ResourceBrowser resourceBrowser = new ResourceBrowser(this, messages.getString("si_mb_oslc_model"),
            TalvitecModel.class, Main.oslcModelOptions, this.modelCallback);
    final ResourceBrowser suiteBrowser = new ResourceBrowser(this, messages.getString("si_mb_oslc_suite"),
            TalvitecSuite.class, Main.oslcSuiteOptions, this.oslcSuiteListener);
    public final AbstractAction oslcModelAction = new ShowOslcDialogAction(this);
    public final AbstractAction oslcSuiteAction = new ShowOslcSuiteDialogAction(this);

    /** Creates the main window. */
    public AppContext() {
        // Every system change re-runs setConnected with the current flag, so the symbolic tab
        // follows the new system's supported methods; then systemVersion takes the version of the
        // system's document, or null when the system is cleared. After compileSystem puts a
        // system, isSystemOutdated stays false until the live document's version moves.
        this.systemHolder.addListener(event -> {
            AppContext.this.setConnected(AppContext.this.connected);
            TalvitecSystem s;
            if ((s = (TalvitecSystem) event.getNewValue()) == null) {
                AppContext.this.systemVersion = null;
                return;
            }
            AppContext.this.systemVersion = s.getDocument().getVersion();
        });

        this.setIconImage(IconLoader2.load("com/talvitec/resource/svg/talvitec.svg"));
        final ComponentLoader loader;
        (loader = new ComponentLoader(this)).load("xml/SystemInspector.xml", this);
        DocumentViewPanel[] panels;
        // The four built-in panels go in fixed order at indices 0 to 3; plugin tabs are inserted
        // among them later by display priority.
        int count = (panels = new DocumentViewPanel[]{this.templateEditor, this.verificationTab, this.ganttTab,
                this.queryPanel}).length;

        for (int i = 0; i < count; ++i) {
            DocumentViewPanel tab = panels[i];
            this.tabs.addTab(tab.getTitle(), tab.getIcon(), tab, tab.getTooltip());
        }

        // The coverage panel is reached through a toggle item in the tools menu rather than as a
        // fixed tab.
        this.toolsMenu.add(new TabToggleMenuItem(this, this.helperPanel));
        // The OSLC menu is shown only with extra features on, and only when the layout provided
        // it.
        if (Main.EXTRA_FEATURES && this.oslcMenu != null) {
            this.oslcMenu.setVisible(true);
            this.oslcMenu.setEnabled(true);
        }

        // The options menu stays disabled until setConnected or setupSettings enables it.
        this.optionsMenuHelper = new EngineOptionsMenu(this.optionsMenu.getPopupMenu());
        this.optionsMenuHelper.component = this;
        this.optionsMenu.setEnabled(false);
        // Runs after the built-in tabs exist, since each plugin tab's position is found by
        // comparing its priority with the tabs already present.
        this.loadPlugins(Main.getInstallDirectory());
        this.branchPointToolButton.setVisible(true);
        // Without LSC support the LSC tool buttons and menu item are removed from their parents;
        // their actions still exist, and setTemplateMode still toggles them.
        if (!Main.LSC) {
            this.instanceLineToolButton.getParent().remove(this.instanceLineToolButton);
            this.messageToolButton.getParent().remove(this.messageToolButton);
            this.updateToolButton.getParent().remove(this.updateToolButton);
            this.conditionToolButton.getParent().remove(this.conditionToolButton);
            this.prechartToolButton.getParent().remove(this.prechartToolButton);
            this.insertLscTemplateMenuItem.getParent().remove(this.insertLscTemplateMenuItem);
        }

        // Needs the layout's view check boxes, so it follows loader.load.
        this.applyOptions(Main.editorOptions);
        // The tab listener is added, then the editor becomes currentTab and is shown, and the zoom
        // actions take its abilities.
        this.tabs.addChangeListener(this.tabChangeListener);
        this.currentTab = this.templateEditor;
        this.currentTab.addPropertyChangeListener(this.tabPropertyListener);
        this.currentTab.onShow();
        this.setZoomEnabled(this.currentTab.isCanZoom());
        this.setZoomToFitEnabled(this.currentTab.isCanZoomToFit());
        this.saveChooser = new FileHelper(this);
        this.saveChooser.addFilter("ta,xta,xml", "TALVITEC System");
        this.openChooser = new FileHelper(this);
        this.openChooser.addFilter("ta,xta,xml", "TALVITEC System");
        this.addWindowListener(new MainWindowCloseListener(this));
        // Created after the tabs and plugins are in place, just before the deferred connection
        // setup that uses it.
        this.engine = new UiEngine(this);
        // The concrete simulator's engine tasks hand a missing licence to this window.
        this.ganttTab.licenseHandler = this;
        // Runs after the constructor returns: the connection menu is rebuilt first so
        // setConnectionMode can select the stored name, which defaults to "Local", and only then
        // is the connect job queued.
        EventQueue.invokeLater(() -> {
            AppContext.this.setupConnections(DefaultConnections.connections());
            AppContext.this.setConnectionMode(
                    Preferences.userRoot().node("/com/talvitec/gui/defaultconnection").get("name", "Local"));
            AppContext.this.queueEngineSetup();
        });
        this.pluginRegistry = new OslcSelection();
        this.documentHolder.addListener(this.fileChangeListener);
        if (Main.isPreviewBuild()) {
            this.previewBuildInfo.setVisible(true);
            this.previewBuildInfo.addMouseListener(new DocsLinkMouseListener());
        }
    }

    // Switches the engine to the named connection, stores the name as the default for the next
    // start, marks the matching menu item and tries to connect.
    final void setConnectionMode(String name) {
        this.engine.setConnectionMode(name);
        final Preferences node = Preferences.userRoot().node("/com/talvitec/gui/defaultconnection");
        node.put("name", name);

        try {
            // A failed sync is ignored; the name stays in the preference node in memory.
            node.sync();
        } catch (BackingStoreException ignored) {
        }

        Component[] menuComponents;
        int length = (menuComponents = this.serverConnectionsList.getMenuComponents()).length;

        for (int i = 0; i < length; ++i) {
            // The cast holds because setupConnections adds only radio items to this menu; an item
            // is selected exactly when its text equals the name, so "Local" selects the "Local"
            // item and clears the rest.
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) menuComponents[i];
            item.setSelected(item.getText().equals(name));
        }

        this.engine.tryConnect();
    }

    // Applies a connection state across the window: query checking, the options menu and syntax
    // check follow it, and the status line shows the server-unavailable text when disconnected.
    // The symbolic tab is enabled only when connected and the system supports symbolic methods.
    public final void setConnected(boolean connected) {
        this.connected = connected;
        this.queryPanel.canCheck = connected;
        this.queryPanel.checkQueryAction.setEnabled(connected);
        if (!connected) {
            // Null clears the query panel's engine options while no engine is reachable.
            this.queryPanel.applyEngineOptions((EngineOptions) null);
        }

        this.optionsMenu.setEnabled(connected);
        this.toolsMenu_CheckSyntax.setEnabled(connected);
        if (connected) {
            this.templateEditor.setStatusMessage("");
        } else {
            this.templateEditor.setStatusMessage(messages.getString("si_server_unavailable"));
        }

        // No system yet counts as symbolic, so the symbolic tab is not disabled before the first
        // compile.
        boolean symbolic = this.systemHolder.get() == null
                || ((TalvitecSystem) this.systemHolder.get()).getSupportedMethods().symbolic;
        this.tabs.setEnabledAt(this.tabs.indexOfComponent(this.verificationTab), this.connected && symbolic);
        DocumentViewPanel t = (DocumentViewPanel) this.tabs.getSelectedComponent();
        // When disconnected, a simulator or plugin tab holding no modified state gives way to the
        // editor; the editor and query tabs stay selectable.
        if (!connected && t != this.templateEditor && t != this.queryPanel && !t.isModified()) {
            this.tabs.setSelectedComponent(this.templateEditor);
        }

        // A system without symbolic support moves the view off the symbolic tab even while
        // connected.
        if (!symbolic && this.tabs.getSelectedComponent() == this.verificationTab) {
            this.tabs.setSelectedComponent(this.templateEditor);
        }

        // Every other tab, plugin tabs included, stays enabled while connected or while it holds
        // modified state.
        for (int i = 0; i < this.tabs.getComponentCount(); ++i) {
            t = (DocumentViewPanel) this.tabs.getComponentAt(i);
            if (t != this.templateEditor && t != this.queryPanel && t != this.verificationTab) {
                this.tabs.setEnabledAt(i, connected || t.isModified());
            }
        }

    }

    // Turns off every template editing tool and template action; undo, redo and select-all stay on
    // only when resetTools is true and a document is loaded. Note that getDocument commits the
    // editor's pending field text as a side effect.
    public final void setPropertyMode(boolean resetTools) {
        Document doc = this.getDocument();
        if (resetTools && doc != null) {
            this.updateUndoRedo(true);
            this.selectAllAction.setEnabled(true);
        } else {
            this.updateUndoRedo(false);
            this.selectAllAction.setEnabled(false);
        }

        this.setToolsEnabled(false);
        this.addTemplateAction.setEnabled(false);
        this.deleteTemplateAction.setEnabled(false);
        this.importTemplateAction.setEnabled(false);

        this.instanceLineToolAction.setEnabled(false);
        this.prechartToolAction.setEnabled(false);
        this.messageToolAction.setEnabled(false);
        this.conditionToolAction.setEnabled(false);
        this.updateToolAction.setEnabled(false);
        this.addLscTemplateAction.setEnabled(false);
        this.importTemplateAction.setEnabled(false);

    }

    // Leaving the editor, or entering another tab, turns its editing off.
    final void updateEditingState(boolean editing) {
        this.setPropertyMode(editing);
    }

    // Each new selection in the editor resets the tool bar; undo and redo then follow the
    // selection's command manager, unless the selection has left the document, as a template
    // does when its insertion is undone.
    final void resetToolbar() {
        Object selected = this.templateEditor.selection.element;
        if (selected instanceof Element && ((Element) selected).getDocument() != null) {
            this.onTabChanged();
        }
        // Whether or not the listener was refreshed, the template tools end disabled, with undo
        // and select-all following the loaded document.
        this.setPropertyMode(true);
    }

    // Toggles only addTemplateAction.
    public final void setEditsEnabled(boolean b) {
        this.addTemplateAction.setEnabled(b);
    }

    // Toggles only addLscTemplateAction.
    public final void setNavigationEnabled(boolean b) {
        this.addLscTemplateAction.setEnabled(b);
    }

    // The five location-drawing tools; the LSC tools are switched separately.
    public final void setToolsEnabled(boolean enabled) {
        this.selectToolAction.setEnabled(enabled);
        this.locationToolAction.setEnabled(enabled);
        this.nailToolAction.setEnabled(enabled);
        this.transitionToolAction.setEnabled(enabled);
        this.branchPointToolAction.setEnabled(enabled);
    }

    // Enables template editing; locationsActive chooses between the location tools and the LSC
    // tools. With true, select, location, nail, transition and branch point are on and instance
    // line, prechart, message, condition and update are off; with false the reverse, while add,
    // delete, import and add-LSC are on either way.
    public final void setTemplateMode(boolean locationsActive) {
        if (this.getDocument() != null) {
            this.updateUndoRedo(true);
            this.selectAllAction.setEnabled(true);
        } else {
            this.updateUndoRedo(false);
            this.selectAllAction.setEnabled(false);
        }
        // Clicking the select button puts the view back on the select tool, so it is not left in a
        // drawing tool that this mode may disable.
        if (!this.templateEditor.getActiveView().getToolName().equals("select-select-tool")) {
            this.selectButton.doClick();
        }

        this.setToolsEnabled(locationsActive);
        this.deleteTemplateAction.setEnabled(true);
        this.addTemplateAction.setEnabled(true);
        this.importTemplateAction.setEnabled(true);

        this.instanceLineToolAction.setEnabled(!locationsActive);
        this.prechartToolAction.setEnabled(!locationsActive);
        this.messageToolAction.setEnabled(!locationsActive);
        this.conditionToolAction.setEnabled(!locationsActive);
        this.updateToolAction.setEnabled(!locationsActive);
        this.addLscTemplateAction.setEnabled(true);

        this.branchPointToolAction.setEnabled(locationsActive);

    }

    // Rebuilds the server connection menu from the engine's connection map, keeping the current
    // connection selected; with no current connection "Bundled" is the name to match.
    public final void setupConnections(List connections) {
        if (this.engine == null) {
            System.err.println("setupConnections: engine is null");
        }

        String current = this.engine != null && this.engine.getConnection() != null
                ? this.engine.getConnection().getName()
                : "Bundled";
        this.engine.resetConnections(connections);
        if (this.serverConnectionsList == null) {
            System.err.println("setupConnections: serverConnectionsList is null");
        }

        for (int i = 0; i < this.serverConnectionsList.getItemCount(); ++i) {
            // Items leave the button group before removeAll, so the group keeps no stale items.
            this.serverConnectionsGroup.remove(this.serverConnectionsList.getItem(i));
        }

        this.serverConnectionsList.removeAll();
        boolean found = false;

        for (String name : this.engine.getConnections().keySet()) {
            JRadioButtonMenuItem item;
            (item = new JRadioButtonMenuItem(name)).setAction(this.connectionAction);
            item.setActionCommand(name);
            item.setText(name);
            // Once found is true, later items are set selected as well, but ButtonGroup.add clears
            // a selected button when the group already has a selection, so only the first matching
            // item stays selected.
            item.setSelected(found |= name.equals(current));
            this.serverConnectionsList.add(item);
            this.serverConnectionsGroup.add(item);
        }

        // No match selects the first item: current "Bundled" with connections "Local" and "Remote"
        // selects "Local", assuming that order of keys.
        if (!found && this.serverConnectionsList.getItemCount() > 0) {
            this.serverConnectionsList.getItem(0).setSelected(true);
        }

    }

    // Queued from the constructor's deferred task, openUrl and newSystem, each time after the
    // document is in place.
    private void queueEngineSetup() {
        this.engine.submit(new ConnectJob(this));
    }

    // The engine's options are known once it has connected: the options menu offers them for the
    // document, whose settings are checked against them.
    final void onConnected() {
        // setEngineOptions must come first, since setupSettings validates against those options;
        // setElement then gets the document, whose settings exist by then.
        this.optionsMenuHelper.setEngineOptions((EngineOptions) this.optionsStore.get());
        this.setupSettings();
        this.optionsMenuHelper.setElement(this.getDocument());
    }

    // Checks the document's settings, created as defaults when absent, and each query's own
    // settings against the engine's options, reports each unsupported option as a warning problem,
    // enables the options menu and submits a job that applies the options.
    final void setupSettings() {
        List<String> unsupported = new ArrayList<>();
        Document doc = this.getDocument();
        EngineSettings settings = doc.getSettings();
        if (settings == null) {
            EngineSettings created = new EngineSettings((EngineSettings) null);
            this.optionsMenuHelper.validateSettings(created, unsupported);
            // Fresh default settings are stored on the document, then #settingsChanged is set to
            // null, the same step loadDocument and saveSystem take after a load or save.
            doc.setProperty("settings", created);
            doc.setProperty("#settingsChanged", null);
        } else {
            this.optionsMenuHelper.validateSettings(settings, unsupported);
        }

        for (Query query : doc.getQueryList()) {
            EngineSettings querySettings;
            if ((querySettings = query.getSettings()) != null) {
                this.optionsMenuHelper.validateSettings(querySettings, unsupported);
            }
        }

        // Each collected option becomes one warning in the shared list: two unsupported options
        // give two warnings, each "<unsupportedOptionText>: <option>".
        for (String option : unsupported) {
            ((ArrayList) this.problemsHolder.get()).add(new Problem("WARNING", "options",
                    unsupportedOptionText + ": " + option));
        }

        // Listeners are told only when something was added.
        if (!unsupported.isEmpty()) {
            this.problemsHolder.notifyChange(Repository.ChangeType.UPDATED);
        }

        this.optionsMenu.setEnabled(true);
        this.engine.submit(new ApplyOptionsJob(this));
    }

    // Copies the ten ViewOptions flags into the view check boxes, grid and snap included.
    public final void applyOptions(ViewOptions options) {
        this.showGridItem.setSelected(options.showGrid);
        this.snapToGridItem.setSelected(options.snapToGrid);
        this.showGuardItem.setSelected(options.showGuardLabels);
        this.showSelectionItem.setSelected(options.showSelectionLabels);
        this.showSyncItem.setSelected(options.showSyncLabels);
        this.showUpdateItem.setSelected(options.showUpdateLabels);
        this.showInvariantItem.setSelected(options.showInvariantLabels);
        this.showExponentialRateItem.setSelected(options.showExponentialRateLabels);
        this.showProbabilityItem.setSelected(options.showProbabilityLabels);
        this.showCommentsItem.setSelected(options.showCommentsLabels);
    }

    // True while a document is loaded; it reads documentHolder, not systemHolder.
    final boolean hasSystem() {
        return this.documentHolder.get() != null;
    }

    final boolean hasDocument() {
        return this.hasSystem();
    }

    final Document currentDocument() {
        return this.getDocument();
    }

    // Commits pending text in the process, parameter, type and mode fields before returning, so
    // every caller, including the version checks for unsaved changes, sees edits not yet confirmed
    // in the editor.
    public final Document getDocument() {
        TemplateEditor editor;
        (editor = this.templateEditor).processField.commitText();
        editor.parameterField.commitText();
        editor.typeField.commit();
        editor.modeField.commit();
        return (Document) this.documentHolder.get();
    }

    // Returns a clone that carries emptyPrototype; CloneNotSupportedException is wrapped in a
    // RuntimeException, and any other exception, such as the NullPointerException when no document
    // is loaded, is logged and rethrown.
    public final Document getDocumentCopy() {
        try {
            Document copy;
            copy = (Document) this.getDocument().clone();
            copy.setPrototype(emptyPrototype);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            System.err.println("getCloneOfDocument: " + e.getMessage());
            throw e;
        }
    }

    // After a tab change: undo and redo follow the new tab's command manager, zoom its abilities,
    // and the tab is shown.
    final void refreshStatus() {
        this.onTabChanged();
        this.setZoomEnabled(this.currentTab.isCanZoom());
        this.setZoomToFitEnabled(this.currentTab.isCanZoomToFit());
        this.currentTab.onShow();
    }

    // No tab reports a selection or an edited property of its own, so the window has none to follow.
    final void updateSelection(Object selection) {
    }

    final void updateProperty(Object property) {
    }

    // Detaching from the old manager before attaching to the new one keeps this window listening
    // to exactly one manager, so commands in a hidden tab cannot change the undo state; a tab
    // without a manager leaves undo and redo disabled.
    public final void onTabChanged() {
        if (this.commandManager != null) {
            this.commandManager.removeCommandListener(this);
            this.commandManager = null;
        }

        this.commandManager = ((DocumentViewPanel) this.tabs.getSelectedComponent()).getCommandManager();
        if (this.commandManager != null) {
            this.commandManager.addCommandListener(this);
        }

        this.updateUndoRedo(true);
    }

    // Undo and redo are on only when enabled is true, a manager exists and it can undo or redo.
    private void updateUndoRedo(boolean enabled) {
        if (this.commandManager != null && enabled) {
            this.undoAction.setEnabled(this.commandManager.canUndo());
            this.redoAction.setEnabled(this.commandManager.canRedo());
        } else {
            this.undoAction.setEnabled(false);
            this.redoAction.setEnabled(false);
        }

    }

    // Shows the about box as non-editable HTML with the long version filled in; message type 1 is
    // JOptionPane.INFORMATION_MESSAGE, and the icon is 64 pixels times the font scale, so a scale
    // of 1.5 gives 96.
    public final void showAboutDialog() {
        String message = MessageFormat.format(messages.getString("si_aboutMessage"), Main.getLongVersion());
        JEditorPane ep;
        (ep = new JEditorPane("text/html", message)).setEditable(false);
        ep.setBackground(this.getBackground());
        ((HTMLDocument) ep.getDocument()).getStyleSheet()
                .addRule("body{font-family:verdana,helvetica,arial,sans-serif;}");
        ep.addHyperlinkListener(new HyperlinkCursorListener(ep));
        JOptionPane.showMessageDialog(this, ep, messages.getString("si_aboutMessage_title"), 1,
                IconLoader2.load("com/talvitec/resource/svg/talvitec.svg", Math.round(64.0F * Main.mainOptions.fontScale),
                        Math.round(64.0F * Main.mainOptions.fontScale)));
    }

    // Order matters: the engine disconnects and the system is cleared, which resets systemVersion
    // through the holder's listener, before the new document loads and a connect job is queued. An
    // IOException from loading propagates after the disconnect.
    public final void openUrl(URL url) throws IOException {
        this.engine.disconnect();
        this.systemHolder.put(null);
        this.loadDocument(url);
        this.queueEngineSetup();
        if (this.tabs.getSelectedComponent() == this.queryPanel) {
            this.queryPanel.initQueries();
        }

    }

    final void openModel(URL url) throws IOException {
        this.openUrl(url);
    }

    final boolean saveSystem() {
        return this.saveSystem(false);
    }

    // Saves a copy of the document, asking for a file when saveAs is set, when #file is not set
    // locally on the document, or when the chosen file is missing, not a regular file or not
    // writable; the dialog is preset with #name in the current directory. Any exception is printed
    // and shown, and false is returned.
    final boolean saveSystem(boolean saveAs) {
        try {
            File current;
            if ((current = (File) ((Document) this.documentHolder.get()).getPropertyValue("#file")) != null) {
                this.saveChooser.setFile(current);
            } else {
                this.saveChooser.setDirectory(Main.getCurrentDir());
            }

            if (saveAs || !this.getDocument().isPropertyLocal("#file")
                    || (this.saveChooser.file == null || !this.saveChooser.file.isFile())
                    || (this.saveChooser.file == null || !this.saveChooser.file.canWrite())) {
                this.saveChooser.setFile(new File(Main.getCurrentDir(), (String) this.getDocument().getPropertyValue("#name")));
                if (!this.saveChooser.showSaveDialog(messages.getString("si_saveSystemAs"), "xml")) {
                    return false;
                }

                this.setCurrentFile(this.saveChooser.file);
                Main.setCurrentDir(this.saveChooser.file.getParentFile());
            }

            Document outdoc = this.getDocumentCopy();
            File file = this.saveChooser.file;
            String errorMessage = messages.getString("si_saveErrorMessage");
            // The extension check ignores case: "model.XTA" and "model.xta" both count as .xta.
            boolean isXta = file.getName().toUpperCase().endsWith(".xta".toUpperCase());
            boolean valid = true;
            // The copy is compiled first so syntax problems are reported, but it is saved even
            // when compiling fails; the warning dialog then follows on the event thread.
            if (isXta) {
                // compile the copy so that syntax problems are reported before saving as .xta
                ArrayList problems = new ArrayList();
                TalvitecSystem sys = this.engine.getSystem(outdoc, problems);
                if (Main.mainOptions.checkOverlaps) {
                    this.checkOverlaps(outdoc, problems);
                }
                EventQueue.invokeLater(() -> AppContext.this.problemsHolder.put(problems));
                valid = sys != null;
            }

            outdoc.save(file);
            // The flag is cleared on the live document, not on the saved copy.
            this.getDocument().setProperty("#settingsChanged", null);
            if (isXta) {
                this.queryPanel.exportQueries();
            }

            this.setCurrentFile(file);
            // The new baselines come from the saved copy, so later edits to the live document show
            // as unsaved.
            this.savedVersion = outdoc.getVersion();
            this.savedQueryVersion = outdoc.getQueryList().getVersion();
            final boolean valid2 = valid;
            EventQueue.invokeLater(() -> {
                if (!valid2) {
                    Main.warningDialog.show(errorMessage);
                }

            });

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Main.errorDialog.showThrowable(e);
            return false;
        }
    }

    // Returns true when nothing is unsaved or no document is loaded. Otherwise it asks: Save
    // (index 0) returns the result of saving, Cancel (index 2) or closing the dialog returns
    // false, and Don't Save (index 1) falls to the default branch and returns true.
    public final boolean confirmUnsavedChanges() {
        Document doc;
        if ((doc = this.getDocument()) != null) {
            if (!doc.getVersion().equals(this.savedVersion) || this.savedQueryVersion != doc.getQueryList().getVersion()
                    || doc.hasFlag("#settingsChanged")) {
                final Object[] options = new Object[]{messages.getString("si_saveOptions_save"),
                        messages.getString("si_saveOptions_dontSave"), messages.getString("si_saveOptions_cancel")};
                // The result is the index of the chosen option, or CLOSED_OPTION if the dialog is
                // closed.
                switch (JOptionPane.showOptionDialog(this, messages.getString("si_unsavedMessage"),
                        messages.getString("si_saveSystem"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null)) {
                case JOptionPane.CLOSED_OPTION:
                case 2:
                    return false;
                case 0:
                    return this.saveSystem(false);
                default:
                    break;
                }
            }

        }
        return true;
    }

    // A file also sets #name to its name, points the save chooser at it and makes its folder the
    // current directory; null clears #name.
    private void setCurrentFile(File file) {
        this.getDocument().setProperty("#file", file);
        if (file != null) {
            this.getDocument().setProperty("#name", file.getName());
            this.saveChooser.setFile(file);
            Main.mainOptions.currentDir = file.getAbsoluteFile().getParentFile();
        } else {
            this.getDocument().setProperty("#name", null);
        }

    }

    private void setDocumentName(String name) {
        this.getDocument().setProperty("#name", name);
    }

    // Does nothing when the user cancels the unsaved-changes prompt; otherwise it releases the
    // painter, saves options, disconnects the engine and ends the JVM.
    public final void exitApplication() {
        if (this.confirmUnsavedChanges()) {
            MscPainter.release();
            Main.saveOptions();
            int i = 0;

            while (i < this.tabs.getComponentCount()) {
                this.tabs.getComponentAt(i++);
            }

            this.engine.disconnect();
            System.exit(0);
        }

    }

    final void quit() {
        this.exitApplication();
    }

    // Builds a fresh prototype on each call; its array is laid out as 13 key and value pairs, such
    // as #name with <Untitled>. Every prototype gets systemNameListener on its #name property, so
    // each loaded document is followed by name.
    final PrototypeDocument createPrototypeDocument() {
        PrototypeDocument doc = new PrototypeDocument();
        doc.setProperties(new Object[]{"#tree.label", "#tree.caption", "#tree.caption",
                messages.getString("si_tree_project"), "declaration:#tree.label", "#tree.caption",
                "declaration:#tree.caption", messages.getString("si_tree_declarations"), "#name", "<Untitled>",
                "system:#tree.label", "#tree.caption", "system:#tree.caption",
                messages.getString("si_tree_systemDeclarations"), "#template/#tree.label", "name",
                "#template/declaration:#tree.label", "#tree.caption", "#template/declaration:#tree.caption",
                messages.getString("si_tree_declarations"), "#lscTemplate/#tree.label", "name",
                "#lscTemplate/declaration:#tree.label", "#tree.caption", "#lscTemplate/declaration:#tree.caption",
                messages.getString("si_tree_declarations") });
        doc.getProperty("#name").addListener(this.systemNameListener);
        return doc;
    }

    private void loadDocument(URL url) throws IOException {
        ((ArrayList) this.problemsHolder.get()).clear();
        Document doc = this.createPrototypeDocument().load(url, (List) this.problemsHolder.get());
        this.documentHolder.put(doc);
        this.problemsHolder.notifyChange(Repository.ChangeType.UPDATED);
        doc.setProperty("#settingsChanged", null);
        // A file URL names the document's file, except the bundled default.xml, which must not
        // become the user's save target.
        if ("file".equals(url.getProtocol()) && !url.getPath().contains("com/talvitec/resource/default.xml")) {
            // Plus signs become %2B before decoding, since URLDecoder turns a bare + into a space:
            // "a+b.xml" becomes "a%2Bb.xml" and decodes back to "a+b.xml".
            this.setCurrentFile(new File(URLDecoder.decode(url.getPath().replace("+", "%2B"), StandardCharsets.UTF_8)));
        } else {
            String name = null;
            String query;
            if ((query = url.getQuery()) != null) {
                String[] parts = query.split("&");
                int length = parts.length;

                for (int i = 0; i < length; ++i) {
                    String part = parts[i];
                    int n;
                    // Any query part containing "name=" counts, and the last such part wins:
                    // "id=7&name=My+Model" gives "My Model". With no such part the name is the
                    // last path segment.
                    if ((n = part.indexOf("name=")) >= 0) {
                        name = URLDecoder.decode(part.substring(n + 5), StandardCharsets.UTF_8);
                    }
                }
            }

            this.setDocumentName(Objects.requireNonNullElseGet(name, () -> new File(url.getPath()).getName()));
        }

        // Baselines for unsaved changes are taken from the freshly loaded document, and
        // systemVersion is reset until a compile sets it.
        this.savedVersion = doc.getVersion();
        this.savedQueryVersion = doc.getQueryList().getVersion();
        this.systemVersion = null;
        this.onTabChanged();
        this.queryPanel.initQueries();
    }

    // Loads the bundled default document as a new untitled one; an IOException is shown as an
    // error dialog rather than thrown.
    public final void newSystem() {
        try {
            this.engine.disconnect();
            this.systemHolder.put(null);
            this.loadDocument(ClassLoader.getSystemResource("com/talvitec/resource/default.xml"));
            this.setCurrentFile((File) null);
            this.setDocumentName((String) null);
            this.queueEngineSetup();
        } catch (IOException e) {
            Main.errorDialog.show(e.getMessage());
        }

    }

    // True when the live document's version differs from the compiled one and either no system
    // exists yet, which needs no prompt, or the user agrees to update. Equal versions return false
    // without asking.
    public final boolean isSystemOutdated() {
        String version = this.getDocument().getVersion();
        String msg = messages.getString("si_shouldUpdateSystemMessage");
        if (!version.equals(this.systemVersion)
                && (this.systemVersion == null || Main.choiceDialog.confirm(msg))) {
            return true;
        } else {
            return false;
        }
    }

    // A simulator shown after the document changed asks whether to compile it again.
    final boolean canRefresh() {
        return this.isSystemOutdated();
    }

    final void refreshView() {
        this.verifyDocument();
    }

    // Recompiles when outdated; otherwise a job reconnects and applies the current options.
    final void updateSystem() {
        if (this.isSystemOutdated()) {
            this.verifyDocument();
        } else {
            this.engine.submit(new ConnectAndApplyJob(this));
        }

    }

    // The copy is taken on the calling thread, so pending field text is included and later edits
    // do not reach the job compiling it.
    public final void verifyDocument() {
        Document doc = this.getDocumentCopy();
        this.engine.submit(new DocumentRunnable(this, doc));
    }

    // Compiles the system and the LSC process into one problem list and applies the compiled
    // document's settings to the engine. It returns the system, possibly null, at once; the
    // problems, the new system or the error dialog are published later on the event thread.
    public final TalvitecSystem compileSystem(Document doc) throws EngineException {
        ArrayList problems = new ArrayList();
        TalvitecSystem sys = this.engine.getSystem(doc, problems);
        this.engine.getLscProcess(doc, problems);
        EngineSettings settings;
        if (sys != null && (settings = sys.getDocument().getSettings()) != null) {
            this.engine.setOptionSettings(settings);
        }
        if (Main.mainOptions.checkOverlaps) {
            this.checkOverlaps(doc, problems);
        }

        EventQueue.invokeLater(() -> {
            AppContext.this.problemsHolder.put(problems);
            if (sys == null) {
                Main.errorDialog.show(AppContext.messages.getString("si_syntaxErrorsMessage"));
            } else {
                AppContext.this.systemHolder.put(sys);
                AppContext.this.setConnected(true);
            }

        });

        return sys;
    }

    // The engine's current system is put into systemHolder on the event thread, which also updates
    // systemVersion through the holder's listener.
    public final void reloadSystem() {
        TalvitecSystem system = this.engine.getSystem();
        EventQueue.invokeLater(() -> {
            AppContext.this.systemHolder.put(system);
        });
    }

    // The checker appends overlap problems to the given list; an exception is shown but does not
    // stop the save or compile that called this.
    private void checkOverlaps(Document doc, ArrayList problems) {
        LayoutOverlapChecker checker = new LayoutOverlapChecker(this, problems);

        try {
            doc.accept(checker);
        } catch (Exception e) {
            Main.errorDialog.showThrowable(e);
        }

    }

    public final void setZoomEnabled(boolean enabled) {
        this.zoomToAction.setEnabled(enabled);
        this.zoomInAction.setEnabled(enabled);
        this.zoomOutAction.setEnabled(enabled);
    }

    public final void setZoomToFitEnabled(boolean enabled) {
        this.zoomToFitAction.setEnabled(enabled);
    }

    // Scans the plugins folder for readable files ending in .jar, in any case, and loads the class
    // named by each manifest's Talvitec-Plugin attribute with its own URLClassLoader. The plugin
    // is built with the Registry constructor, given projectDocument, or else with a no-argument
    // one; objects that are not Plugins are skipped. Errors are logged per jar and the scan goes
    // on.
    private void loadPlugins(File path) {
        File[] jars = (new File(path, "plugins")).listFiles((dir, name) -> {
            return (new File(dir, name)).canRead() ? name.toLowerCase().endsWith(".jar") : false;
        });
        if (jars != null && jars.length != 0) {
            URL[] cp = new URL[1];

            for (File entry : jars) {
                try {
                    Manifest m;
                    if ((m = (new JarFile(entry, false, 1)).getManifest()) == null) {
                        System.err.println(entry + ": no manifest");
                        continue;
                    }

                    Attributes atts;
                    if ((atts = m.getMainAttributes()) != null && !atts.isEmpty()) {
                        String plugin;
                        if ((plugin = atts.getValue("Talvitec-Plugin")) == null) {
                            System.err.println(entry + ": no Talvitec-Plugin in manifest");
                            continue;
                        }

                        cp[0] = entry.toURI().toURL();
                        ClassLoader cl = new URLClassLoader(cp, ClassLoader.getSystemClassLoader());
                        Class<?> c = cl.loadClass(plugin);
                        Object o = null;
                        try {
                            Constructor<?> cons = c.getConstructor(new Class[] { Registry.class });
                            // An InvocationTargetException here, as well as a missing constructor,
                            // falls back to the no-argument constructor.
                            o = cons.newInstance(new Object[] { this.projectDocument });
                        } catch (NoSuchMethodException ex) {
                            // fall back to the no-argument constructor below
                        } catch (InvocationTargetException ex) {
                            // fall back to the no-argument constructor below
                        }

                        if (o == null) {
                            try {
                                Constructor<?> cons = c.getConstructor(new Class[0]);
                                o = cons.newInstance();
                            } catch (NoSuchMethodException ex) {
                                System.err.println(entry + ": " + ex);
                            } catch (InvocationTargetException ex) {
                                System.err.println(entry + ": " + ex);
                            }
                        }

                        if (!(o instanceof Plugin)) {
                            continue;
                        }

                        PluginWorkspace[] workspaces;
                        int count = (workspaces = ((Plugin) o).getWorkspaces()).length;

                        for (int k = 0; k < count; ++k) {
                            PluginWorkspace w = workspaces[k];
                            PluginTabAdapter adapter = new PluginTabAdapter(w);
                            int priority = adapter.getDisplayPriority();

                            // insert before the first tab with a higher priority
                            int i;
                            // The loop stops at the first tab with a strictly higher priority, so
                            // equal priorities go after existing tabs: for priorities 1, 5, 5, 9 a
                            // new 5 is inserted at index 3, before the 9.
                            for (i = 0; i < this.tabs.getTabCount()
                                    && priority >= ((EditorTab) this.tabs.getComponentAt(i)).getDisplayPriority(); ++i) {
                                ;
                            }

                            this.tabs.insertTab(w.getTitle(), w.getIcon(), adapter, w.getTitleToolTip(), i);
                        }
                    } else {
                        System.err.println(entry + ": no Talvitec-Plugin in manifest");
                        continue;
                    }
                } catch (IOException e) {
                    System.err.println(entry + ": " + e);
                } catch (InstantiationException e) {
                    System.err.println(entry + ": " + e);
                } catch (ClassNotFoundException e) {
                    System.err.println(entry + ": " + e);
                } catch (IllegalAccessException e) {
                    System.err.println(entry + ": " + e);
                }
            }

        }
    }

    // After each command the undo state is refreshed and documentHolder listeners, such as the
    // file change listener, learn of the edit.
    @Override
    public final void executed(CommandManager manager, Command command) {
        this.updateUndoRedo(true);
        this.documentHolder.notifyChange(Repository.ChangeType.UPDATED);
    }

    @Override
    public final void undone(CommandManager manager, Command command) {
        this.updateUndoRedo(true);
        this.documentHolder.notifyChange(Repository.ChangeType.UPDATED);
        // An undone insertion leaves its element out of the document; the selection then stays.
        Element modified = command.getModifiedElement();
        if (modified.getDocument() != null) this.templateEditor.selectElement(modified);
    }

    // Unlike undone, the modified element is always selected, since a redone command puts it back
    // into the document.
    @Override
    public final void redone(CommandManager manager, Command command) {
        this.updateUndoRedo(true);
        this.documentHolder.notifyChange(Repository.ChangeType.UPDATED);
        this.templateEditor.selectElement(command.getModifiedElement());
    }

    // Line breaks become spaces and the ends are trimmed, but inner runs stay: "a\r\n b " becomes
    // "a   b".
    static String sanitizeText(String s) {
        return s.replace('\n', ' ').replace('\r', ' ').trim();
    }

    static {
        emptyPrototype = new PrototypeDocument();
        messages = ResourceBundle.getBundle("locale.SystemInspector");
        unsupportedOptionText = AppContext.messages.getString("unsupported_option");
    }

    // A missing licence met by an engine task leads into the licence installation.
    public final void handleLicenseMissing() {
        this.refreshModel();
    }

    // Takes the same path as handleLicenseMissing.
    public final void showLicenseMissing() {
        this.refreshModel();
    }

    // Every licence path ends here, queueing the licence installation as an engine job.
    public final void refreshModel() {
        this.engine.submit(new LicenseInstallTask(this));
    }
}
