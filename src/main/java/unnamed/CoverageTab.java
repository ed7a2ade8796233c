/*
 * Swing tab that generates test traces for model coverage and lists them. Three kinds of run (E<>
 * queries, a depth search, edge targets) each read a search order and a trace mode from their own
 * pair of combo boxes. Each run then asks coverageRunner for results, appends a header row and the
 * results to tracesModel, and rebuilds the edge combo so covered edges get marked. selectedTraces
 * collects the generated traces that the save and upload actions read later, and
 * coverageRunner.tracker holds the coverage shown in the statistics area. Any change of the system
 * reference clears all of this through resetTraces.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Query;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.plugin.Repository;

import java.awt.Font;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Yggdrasil Coverage tab
 */
@ComponentNames(names = {"queryCombo", "queryOrderCombo", "queryTraceCombo",
        "depthText", "depthOrderCombo", "depthTraceCombo",
        "procCombo", "edgeCombo", "edgeOrderCombo", "edgeTraceCombo",
        "traces", "covStatistics"})
public class CoverageTab extends EditorTab {
    // Bundle that supplies the tab's title and tooltip strings.
    private static final ResourceBundle properties = ResourceBundle.getBundle("locale.Yggdrasil");
    final AppContext session;
    final Repository documentRef;
    private final Repository systemRef;
    final Repository traceSink;
    private JComboBox queryCombo;
    private JComboBox queryOrderCombo;
    private JComboBox queryTraceCombo;
    private JTextField depthText;
    private JComboBox depthOrderCombo;
    private JComboBox depthTraceCombo;
    private JComboBox procCombo;
    private JComboBox edgeCombo;
    private JComboBox edgeOrderCombo;
    private JComboBox edgeTraceCombo;
    private JList traces;
    JTextArea covStatistics;
    // Every generated result without fixed text, in generation order; the save and upload actions
    // read it, and only resetTraces clears it.
    final ArrayList selectedTraces = new ArrayList();
    // Holds a mix of plain String rows (headers, fixed-text results, the total line) and
    // TraceHolder rows; both list listeners branch on the element's type.
    final DefaultListModel tracesModel = new DefaultListModel();
    final TestCaseGenerator coverageRunner;
    // A combo index is sent to the engine unchanged as --search-order, so the order of these
    // entries decides the value: Breadth 0, Depth 1, Random 2.
    private static final String[] searchOrders = {"Breadth", "Depth", "Random"};
    // The selected index is sent unchanged as --diagnostic: Some 0, Shortest 1, Fastest 2.
    private static final String[] traceModes = {"Some", "Shortest", "Fastest"};
    public AbstractAction addQueryAction = new RunQueryAction(this);
    public AbstractAction addDepthAction = new RunDepthAction(this);
    public AbstractAction addEdgeAction = new RunEdgeAction(this);
    public AbstractAction runAllAction;
    public AbstractAction saveTestCasesAction;
    public AbstractAction showTotalCoverage;
    public AbstractAction uploadOslcAction;

    public CoverageTab(AppContext session) {
        runAllAction = new RunAllAction(this);
        saveTestCasesAction = new SaveTestCasesAction(this);
        showTotalCoverage = new ShowTotalCoverageAction(this);
        uploadOslcAction = new UploadToOslcAction(this);
        this.session = session;
        // All three repositories come from the session's project document; the save action reads
        // documentRef and the double-click handler writes to traceSink.
        final ProjectDocument projRef = session.projectDocument;
        documentRef = projRef.getDocumentRef();
        systemRef = projRef.getSystemRef();
        traceSink = projRef.getTraceSink();

        // The loader fills the fields listed in @ComponentNames. Those fields are null until
        // then, so the setup below must come after it.
        coverageRunner = new TestCaseGenerator(this.session, systemRef, this);
        final ComponentLoader loader = new ComponentLoader(this);
        loader.load("xml/yggdrasil.xml", this);

        // hide OSLC button if not allowed
        if (!Main.YGGDRASIL_FEATURES) {
            // The button is looked up by its component name, and the null check covers a layout
            // that has no such button.
            final JButton uploadOslcBtn = (JButton) loader.find("outputOslcTest");
            if (uploadOslcBtn != null) {
                uploadOslcBtn.setVisible(false);
                uploadOslcBtn.setEnabled(false);
            }
        }

        // setup combo boxes with default values
        Font font = queryCombo.getFont().deriveFont(Font.PLAIN);

        queryCombo.setFont(font);
        // Index 0 of queryCombo, procCombo and edgeCombo is a fixed "all" entry that resetCombo
        // keeps and that the run methods read as "all", so real items sit one index higher than
        // their position in the model.
        queryCombo.addItem("All E<> queries from verifier");

        procCombo.setFont(font);
        procCombo.addItem("All processes");
        // Choosing a process rebuilds the edge list for that process.
        procCombo.addItemListener(e -> refreshEdges());

        edgeCombo.setFont(font);
        edgeCombo.addItem("All non-covered edges");

        queryOrderCombo.setFont(font);
        queryOrderCombo.setModel(new DefaultComboBoxModel(searchOrders));
        // Defaults: query runs use Breadth/Shortest, depth runs use Random/Some, and edge runs use
        // Breadth/Shortest.
        queryOrderCombo.setSelectedIndex(0);

        depthOrderCombo.setFont(font);
        depthOrderCombo.setModel(new DefaultComboBoxModel(searchOrders));
        depthOrderCombo.setSelectedIndex(2);

        edgeOrderCombo.setFont(font);
        edgeOrderCombo.setModel(new DefaultComboBoxModel(searchOrders));
        edgeOrderCombo.setSelectedIndex(0);

        queryTraceCombo.setFont(font);
        queryTraceCombo.setModel(new DefaultComboBoxModel(traceModes));
        queryTraceCombo.setSelectedIndex(1);

        depthTraceCombo.setFont(font);
        depthTraceCombo.setModel(new DefaultComboBoxModel(traceModes));
        depthTraceCombo.setSelectedIndex(0);

        edgeTraceCombo.setFont(font);
        edgeTraceCombo.setModel(new DefaultComboBoxModel(traceModes));
        edgeTraceCombo.setSelectedIndex(1);

        // list of traces
        traces.setFont(font);
        traces.setModel(tracesModel);
        traces.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // SINGLE_SELECTION

        // Shows the summary for the selected row: a TraceHolder shows its own coverage, the "Total
        // Coverage: " row shows the tracker's overall summary, and any other row blanks the area.
        // A cleared selection (-1) leaves the text as it is.
        traces.addListSelectionListener(e -> {
            final JList list = (JList) e.getSource();
            final int selectedIndex = list.getSelectedIndex();
            if (selectedIndex != -1) {
                Object o = tracesModel.get(selectedIndex);
                if (o instanceof TraceHolder) {
                    final TraceHolder traceHolder = (TraceHolder) o;
                    // show TraceListener from TraceHolder click
                    covStatistics.setText(traceHolder.coverage.getSummary());
                } else if (o instanceof String) {
                    final String s = (String) o;
                    if (s.startsWith("Total Coverage: ")) {
                        covStatistics.setText(coverageRunner.tracker.getSummary());
                    } else {
                        covStatistics.setText("");
                    }
                } else {
                    covStatistics.setText("");
                }
            }
        });

        // A double-click on a trace row hands its symbolic trace to traceSink.
        traces.addMouseListener(new TraceListClickHandler(this));

        // Any change to the system reference clears the list, refills the combos and points the
        // runner at the system again.
        systemRef.addListener(evt -> resetTraces());

        reloadSystem();
    }

    /**
     * Reloads the system drop down lists
     */
    private void reloadSystem() {
        // Dropping everything but the "all" entries first means a repeated reload adds no
        // duplicates. Without a system or without processes, only those default entries remain.
        resetCombo(queryCombo);
        resetCombo(edgeCombo);
        resetCombo(procCombo);
        final TalvitecSystem sys = (TalvitecSystem) systemRef.get();
        if (sys == null || sys.getProcesses() == null) {
            return;
        }
        // Process names are added in system order, so procCombo index i maps to sys.getProcess(i -
        // 1) in refreshEdges and runEdgeSearch.
        for (Object p : sys.getProcesses()) {
            Process process = (Process) p;
            procCombo.addItem(process.getName());
        }

        // The Query objects themselves become the items, so runQueries can cast the selected item
        // back to Query.
        for (Query query : (ArrayList<Query>) this.session.queryPanel.getNonEmptyQueries()) {
            if (query.getFormula().startsWith("E<>")) {
                queryCombo.addItem(query);
            }
        }
        this.repaint();
    }

    /**
     * Refresh the edge list according to the selected process
     */
    private void refreshEdges() {
        int i = procCombo.getSelectedIndex();
        resetCombo(edgeCombo);
        // With "All processes" selected, the edge combo keeps only its "all" entry. This is why
        // runEdgeSearch reaches a single-edge branch only when a process is selected.
        if (i == 0) {
            return; // no selected process
        }
        final TalvitecSystem sys = (TalvitecSystem) systemRef.get();
        // The index is shifted past the default entry; for example, combo index 2 selects process
        // 1.
        Process process = sys.getProcess(i - 1);
        if (process != null) {
            for (Object n : process.getEdges()) {
                final SystemEdge sysEdge = (SystemEdge) n;
                // Edges the tracker already counts as covered get a marker prefix. runEdgeSearch
                // maps edge combo index j to process.getEdge(j - 1).
                if (coverageRunner.tracker.isCovered(sysEdge)) {
                    edgeCombo.addItem("\uD83D\uDDF8 " + sysEdge.getEdge().getName());
                } else {
                    edgeCombo.addItem(sysEdge.getEdge().getName());
                }
            }
        }
        this.repaint();
    }

    /**
     * Resets the traces in the tabs list.
     */
    private void resetTraces() {
        // Also forgets selectedTraces, so later save and upload actions only see traces from runs
        // after this reset.
        covStatistics.setText("");
        tracesModel.clear();
        reloadSystem();
        coverageRunner.setSystemSource(systemRef);
        selectedTraces.clear();
    }

    /**
     * Create EngineSettings from combo box selections.
     *
     * @param searchOrder search order
     * @param diag        diagnostic trace
     * @return EngineSettings
     */
    private EngineSettings createSettings(int searchOrder, int diag) {
        // The asserts run only with -ea. diag is the index of the trace mode, so Shortest gives
        // diagnostic 1 for query, depth and edge runs alike.
        assert (searchOrder >= 0);
        assert (searchOrder < searchOrders.length);
        assert (diag >= 0);
        assert (diag < traceModes.length);
        // Settings come from copy() of the document's settings with the two options overwritten.
        // For example, Random with Some gives --search-order 2 and --diagnostic 0.
        EngineSettings settings = session.getDocument().getSettings().copy();
        settings.setValue("--search-order", Integer.toString(searchOrder));
        settings.setValue("--diagnostic", Integer.toString(diag));
        return settings;
    }

    // ----------------------------------------------------------------
    // UI buttons
    // ----------------------------------------------------------------


    /**
     * Generates traces for the selected E&lt;&gt; queries.
     */
    final void runQueries() {
        ArrayList<Query> queries = new ArrayList<>();
        // The "all" entry collects the E<> queries from the query panel again at run time rather
        // than from the combo's items.
        if (queryCombo.getSelectedIndex() == 0) {
            for (Query query : (ArrayList<Query>) this.session.queryPanel.getNonEmptyQueries()) {
                if (query.getFormula().startsWith("E<>")) {
                    queries.add(query);
                }
            }
        } else {
            Query q = (Query) queryCombo.getSelectedItem();
            queries.add(q);
        }


        EngineSettings settings =
                createSettings(queryOrderCombo.getSelectedIndex(), queryTraceCombo.getSelectedIndex());
        // The header is a plain String, so selecting it blanks the statistics area.
        tracesModel.addElement("-- Query --");
        addResults(coverageRunner.runQueries(queries, settings));
        // The edge list is rebuilt so edges covered by this run show the marker.
        refreshEdges();
        this.repaint();
    }

    /**
     * Generates traces up to the depth given in the text field.
     */
    final void runDepthSearch() {
        int searchDepth;

        try {
            // Non-numeric input is replaced with 20 and the run is skipped, so the user has to
            // start it again. A negative number parses and is passed on as is.
            searchDepth = Integer.parseInt(depthText.getText());
        } catch (NumberFormatException e) {
            depthText.setText("" + 20);
            return;
        }

        EngineSettings settings =
                createSettings(depthOrderCombo.getSelectedIndex(), depthTraceCombo.getSelectedIndex());
        tracesModel.addElement("-- Depth --");
        addResults(coverageRunner.runRandomDepth(searchDepth, settings));
        refreshEdges();
        this.repaint();
    }

    /**
     * Generates traces covering the selected edges.
     */
    final void runEdgeSearch() {
        ArrayList<SystemEdge> edges = new ArrayList<>();

        final TalvitecSystem sys = (TalvitecSystem) systemRef.get();
        // The "all edges" entry takes every edge of the selected process, or of each process when
        // "All processes" is selected; the loop runs over combo indices 1 to count - 1.
        if (edgeCombo.getSelectedIndex() == 0) {
            ArrayList<Process> procList = new ArrayList<>();
            int item = procCombo.getSelectedIndex();
            if (item == 0) {
                for (int i = 1; i < procCombo.getItemCount(); i++) {
                    procList.add(sys.getProcess(i - 1));
                }
            } else {
                procList.add(sys.getProcess(procCombo.getSelectedIndex() - 1));
            }
            for (Process process : procList) {
                edges.addAll(process.getEdges());
            }
        } else {
            // A single edge is found by removing the default entry from both indices, for example
            // process index 2 with edge index 3 giving getProcess(1).getEdge(2).
            int proc = procCombo.getSelectedIndex();
            edges.add(sys.getProcess(proc - 1)
                    .getEdge(edgeCombo.getSelectedIndex() - 1));
        }

        EngineSettings settings =
                createSettings(edgeOrderCombo.getSelectedIndex(), edgeTraceCombo.getSelectedIndex());
        tracesModel.addElement("-- Individual Edges --");
        addResults(coverageRunner.coverEdges(edges, settings));
        refreshEdges();
        this.repaint();
    }

    /**
     * Reset a combo box.
     */
    private static void resetCombo(JComboBox c) {
        // Combos with zero or one item are left alone. Index 0 is selected before removal so the
        // default stays selected, and removal runs from the end so lower indices do not shift
        // during the loop. On procCombo, a changed selection also fires refreshEdges.
        if (1 >= c.getItemCount()) {
            return;
        }
        c.setSelectedIndex(0);
        for (int i = c.getItemCount() - 1; i > 0; i--) {
            c.removeItemAt(i);
        }
    }

    @Override
    public final String getTitle() {
        return properties.getString("y_tabname");
    }

    @Override
    public final String getTooltip() {
        return properties.getString("y_tabtooltip");
    }

    @Override
    public final Icon getIcon() {
        return null;
    }


    // Because resetTraces leaves only the "all" entries, the runs below cover all E<> queries and
    // every process's edges. The order and trace-mode combos and the depth text keep their current
    // values. The runs append to the list in the order query, depth, edge.
    public final void runAll() {
        resetTraces();
        if (systemRef.get() == null) {
            return;
        }
        // Include all E<> from query list
        runQueries();
        runDepthSearch();
        // Run all edges on whole system
        runEdgeSearch();
        // add total coverage info to trace list
        tracesModel.addElement("--");
        // For example, 12 of 40 edges gives "Total Coverage: 12/40"; the selection listener
        // recognises this row by its prefix.
        final String tmp = "Total Coverage: " + coverageRunner.tracker.covered + "/" + coverageRunner.tracker.edges.length;
        tracesModel.addElement(tmp);
    }

    /**
     * Place results in UI
     *
     * @param traces generated results to list
     */
    private void addResults(final ArrayList traces) {
        // Each element is cast to TestCodeGenerator. A result with fixed text appears only as a
        // plain text row and is never saved. Any other result is shown through its TraceHolder and
        // added to selectedTraces.
        for (Object trace : traces) {
            TestCodeGenerator res = (TestCodeGenerator) trace;
            if (res.hasFixedText()) {
                tracesModel.addElement(res.fixedText);
            } else {
                tracesModel.addElement(res.traceHolder);
                selectedTraces.add(res);
            }
        }
    }
}
