/*
 * Generates test cases by running queries on the window's engine and turning the returned traces
 * into code. The run methods return one TestCodeGenerator per run, holding either a trace or an
 * error message, and each trace is also recorded into the long-lived tracker so coverage
 * accumulates across runs. Random-depth and edge-coverage runs temporarily edit the model's
 * declarations or edge assignments and restore them afterwards. parseTraces then turns the
 * generators into code text with a prefix and postfix taken from the system text, and
 * writeTestCases saves that text as numbered files.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.plugin.Repository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

@ComponentNames(value = {"queryCombo", "queryOrderCombo", "queryTraceCombo", "depthText", "depthOrderCombo", "depthTraceCombo", "procCombo", "edgeCombo", "edgeOrderCombo", "edgeTraceCombo", "traces", "covStatistics"})
public final class TestCaseGenerator {
    private final AppContext window;
    private Repository systemSource;
    private final CoverageTab parentComponent;
    // Coverage accumulated over every successful query since the last setSystemSource; coverEdges
    // and runRandomDepth read it to decide what to run.
    TraceListener tracker;
    // variables the parser cannot interpret are put out as "???"
    // and collected here so they can be reported
    private final TreeMap outcomes = new TreeMap();
    private String prefix;
    private String postfix;
    private String fileExtension;
    private String fileNamePrefix;

    public TestCaseGenerator(AppContext window, Repository systemSource, CoverageTab parentComponent) {
        this.window = window;
        this.parentComponent = parentComponent;
        this.setSystemSource(systemSource);
    }

    // Replacing the source also starts a fresh tracker, discarding the coverage recorded so far.
    public final void setSystemSource(Repository systemSource) {
        this.systemSource = systemSource;
        this.tracker = new TraceListener(this.systemSource, true);
        this.tracker.enabled = true;
    }

    private TestCodeGenerator runQuery(Query query, EngineSettings settings) {
        TestCodeGenerator result;
        try {
            TalvitecSystem system = (TalvitecSystem) this.systemSource.get();
            TraceHolder traceHolder = new TraceHolder();

            ArrayList problems = new ArrayList();
            Engine engine = this.window.engine;
            // Called only to collect problems, since its return value is unused; the first
            // non-warning problem ends the run with an error generator, and the two special
            // messages add a hint about the helper variable that search mode needs.
            engine.getSystem(system.getDocument(), problems);
            Iterator iterator = problems.iterator();

            while (iterator.hasNext()) {
                Problem problem;
                if ((problem = (Problem) iterator.next()).getMessage().equals("Unknown identifier: __reach__")) {
                    JOptionPane.showMessageDialog(this.parentComponent, "To do Depth search you have to add the following to global declarations:\n\nint __reach__=0;");
                    return new TestCodeGenerator(this.outcomes, "Error... " + problem.getMessage());
                }

                if (problem.getMessage().equals("Unknown identifier: __single__")) {
                    JOptionPane.showMessageDialog(this.parentComponent, "To do Single step you have to add the following to global declarations:\n\nint __single__=0;");
                    return new TestCodeGenerator(this.outcomes, "Error... " + problem.getMessage());
                }

                if (!problem.getType().equals("warning")) {
                    JOptionPane.showMessageDialog(this.parentComponent, "Error!\n\n" + problem.getMessage());
                    return new TestCodeGenerator(this.outcomes, "Error... " + problem.getMessage());
                }
            }

            // Settings go onto the shared window engine before each query.
            engine.setOptionSettings(settings);
            QueryResult queryResult = engine.query(system, query, traceHolder);
            // On 'T', each transition is recorded into both the cumulative tracker and a fresh
            // listener, which is kept on the trace holder as that run's own coverage. A missing
            // trace becomes an exception caught below, so the caller still gets a generator
            // carrying the message.
            if (queryResult.getResult() == 'T') {
                TraceListener listener = new TraceListener(this.systemSource);
                traceHolder.coverage = listener;
                SymbolicTrace trace = traceHolder.symbolicTrace;
                if (trace != null)
                    for (SymbolicTransition s : trace) {
                        tracker.record(s);
                        listener.record(s);
                    }
                else
                    throw new Exception("Query did not return any trace, is diagnostic trace enabled?");
                result = new TestCodeGenerator(this.outcomes, traceHolder);
            } else if (queryResult.getResult() == 'E') {
                result = new TestCodeGenerator(this.outcomes, "Error... " + queryResult.getException().getMessage());
            } else if (queryResult.getResult() == 'F') {
                result = new TestCodeGenerator(this.outcomes, "Property is not satisfied.");
            } else {
                result = new TestCodeGenerator(this.outcomes, "Not verified... " + queryResult);
            }
        } catch (EngineException e) {
            if ("Cannot generate trace.".equals(e.getMessage())) {
                JOptionPane.showMessageDialog(this.parentComponent, "Cannot generate trace.\n\nMake sure __reach__ and __single__ are not meta variables.");
            }
            result = new TestCodeGenerator(this.outcomes, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            result = new TestCodeGenerator(this.outcomes, e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    public final ArrayList runQueries(ArrayList queries, EngineSettings settings) {
        ArrayList results = new ArrayList();
        Iterator iterator = queries.iterator();

        while (iterator.hasNext()) {
            Query query = (Query) iterator.next();
            results.add(this.runQuery(query, settings));
        }

        return results;
    }

    public final ArrayList runRandomDepth(int maxSearchDepth, EngineSettings settings) {
        TalvitecSystem system = (TalvitecSystem) this.systemSource.get();
        ArrayList<TestCodeGenerator> results = new ArrayList<>();
        String globalDecls = system.getDocument().getProperty("declaration").getValue().toString();
        // Appends an after_update block that increments __reach__, so the query below asks for a
        // run reaching the given depth; for example, depth 20 gives "E<> __reach__ == 20".
        system.getDocument().setProperty("declaration", globalDecls + "\nafter_update { ++__reach__ }");
        int previousCoverage = -1;
        String reachQuery = "E<> __reach__ == " + maxSearchDepth;
        Query query = new Query(reachQuery, "random depth " + maxSearchDepth);

        // repeat until a run adds no new coverage
        while (previousCoverage != tracker.coveredCount && !tracker.exhausted) {
            previousCoverage = tracker.coveredCount;
            results.add(runQuery(query, settings));
        }
        // Restores the declarations saved before the loop.
        system.getDocument().setProperty("declaration", globalDecls);
        return results;
    }

    public final ArrayList coverEdges(ArrayList edges, EngineSettings settings) {
        ArrayList results = new ArrayList();

        for (Iterator iterator = edges.iterator(); iterator.hasNext(); ) {
            SystemEdge edge = (SystemEdge) iterator.next();
            // Edges covered by earlier traces are skipped, including traces from earlier edges in
            // this same loop, since runQuery records every trace into the tracker.
            if (!this.tracker.isCovered(edge)) {
                String value = (String) edge.getEdge().getPropertyValue("assignment");
                String orig = value;
                if (!value.isEmpty()) {
                    value += ", ";  // perhaps print a warning if your existing variables might be overwritten?
                }
                // Example: assignment "x = 1" becomes "x = 1, __single__=-1" and an empty one
                // becomes "__single__=-1", so reaching __single__ == -1 means the edge was taken.
                value += "__single__=-1";
                edge.getEdge().setProperty("assignment", value);
                results.add(this.runQuery(new Query("E<> __single__ == -1", "Cover " + edge.getProcessName() + ". " + edge.getEdge().getName()), settings));
                // Restores the original assignment after each query.
                edge.getEdge().setProperty("assignment", orig);
            }
        }

        return results;
    }

    private static String extractBetween(String text, String start, String end, String defaultValue) {
        int startIndex;
        if ((startIndex = text.indexOf(start)) >= 0) {
            int endIndex;
            if ((endIndex = text.indexOf(end, startIndex + start.length())) >= startIndex + start.length()) {
                defaultValue = text.substring(startIndex + start.length(), endIndex);
            }
        }

        return defaultValue;
    }

    public final ArrayList parseTraces(ArrayList traces) {
        Map testParser = new HashMap();
        Map clockParser = new HashMap();
        int index = 0;
        Iterator iterator = ((TalvitecSystem) this.systemSource.get()).getVariables().iterator();

        String name;
        while (iterator.hasNext()) {
            name = (String) iterator.next();
            // Maps each variable name to its position in getVariables order; below, each clock
            // name is mapped to its position among the clocks.
            testParser.put(name, index++);
        }

        index = 0;
        iterator = ((TalvitecSystem) this.systemSource.get()).getClockNames().iterator();

        while (iterator.hasNext()) {
            name = (String) iterator.next();
            clockParser.put(name, index++);
        }

        // Cleared before generating, so only issues from this parse are reported.
        this.outcomes.clear();
        ArrayList testCases = new ArrayList();

        TestCodeGenerator generator;
        String systemText = ((TalvitecSystem) this.systemSource.get()).getDocument().getProperty("system").getValue().toString();
        this.prefix = extractBetween(systemText, "/** TEST_PREFIX\n", "\n*/", "");
        this.postfix = extractBetween(systemText, "/** TEST_POSTFIX\n", "\n*/", "");
        // The loop body fetches the generator and the update step generates its code, giving one
        // code string per trace, in order.
        for (Iterator traceIterator = traces.iterator(); traceIterator.hasNext(); testCases.add(generator.generateCode(this.prefix, this.postfix, testParser, clockParser))) {
            generator = (TestCodeGenerator) traceIterator.next();
        }

        if (!this.outcomes.isEmpty()) {
            // Issues go to the issue list of the window's project document, in the TreeMap's key
            // order.
            this.window.projectDocument.getIssues().put(new ArrayList(this.outcomes.values()));

            JOptionPane.showMessageDialog(this.parentComponent, "There were some variable parsing issues,\nplease inspect them in the editor tab.\nThe generated cases contain \"???\" instead.");
        }

        return testCases;
    }

    public final void writeTestCases(File directory, ArrayList traces) {
        String systemText = ((TalvitecSystem) this.systemSource.get()).getDocument().getProperty("system").getValue().toString();
        this.fileNamePrefix = extractBetween(systemText, "/** TEST_FILENAME ", " */", "testcase-");
        this.fileExtension = extractBetween(systemText, "/** TEST_FILEEXT ", " */", ".code");

        int count = 0;
        Iterator iterator = this.parseTraces(traces).iterator();

        while (iterator.hasNext()) {
            String testcase = (String) iterator.next();
            // Files are numbered from 0 with three digits; with the defaults, the first is
            // testcase-000.code.
            File file = new File(directory, this.fileNamePrefix + String.format("%03d", count) + this.fileExtension);

            try {
                try (PrintWriter writer = new PrintWriter(file)) {
                    writer.print(testcase);
                }
            } catch (FileNotFoundException e) {
                // A file that cannot be opened stops the loop, and the files already written stay
                // in place.
                throw new RuntimeException("Unable to open file for writing: " + file.getPath() + "\nError: " + e.getMessage());
            }

            ++count;
        }

    }
}
