package com.talvitec.engine;

import com.fasterxml.jackson.databind.JsonNode;
import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.protocol.JsonMessageParser;
import com.talvitec.engine.protocol.TAModelInterpreter;
import com.talvitec.engine.protocol.viewmodel.ConcreteStateViewModel;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceNode;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.talvitec.engine.protocol.viewmodel.RandomTransitionQuery;
import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.concrete.RandomTransition;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The client of a model-checking engine server. It keeps the named connections, a session with the
 * chosen one (opened on first use), the system compiled last, and one thread that runs submitted
 * jobs in order. The requests hold the engine's monitor, so callers may keep several together with
 * synchronized (engine); cancel and kill do not take it. Each request is named with its answer
 * below; the messages are described at Protocol. States travel as ConcreteStateViewModel (concrete)
 * or in the .xtr text form (symbolic, see Parser), edges as [process, edge, select values...].
 */
public class Engine {
    protected EngineStub stub = new EngineStub();
    /**
     * resetConnections swaps in a new map instead of editing this one. getConnection reads the
     * field once and works on that snapshot.
     */
    private volatile Map<String, Connection> connections = new LinkedHashMap<>();
    /**
     * This may be null or name no connection; getConnection then falls back to the first one.
     */
    private volatile String mode;
    private final LinkedBlockingQueue<Job> jobs = new LinkedBlockingQueue<>();
    /**
     * Created on the first submit, under the jobs monitor.
     */
    private Thread worker;
    private volatile TalvitecSystem system;
    /**
     * Cached for one session; connect clears it because a new engine may offer other options.
     */
    private EngineOptions options;
    /** Held while a session is opened, so that disconnect waits for it. */
    private final Object connectionLock = new Object();

    /** Called before a session is opened. */
    protected void connecting() {
    }

    /** Called when a session is open; requests can be made from here on. */
    protected void connected() {
    }

    /** Called when a session has ended. */
    protected void disconnected() {
    }

    /** Replaces the connections; they are known by name. */
    public void resetConnections(List<Connection> list) {
        // The LinkedHashMap keeps the list order, so "first" in getConnection means first in the
        // list. For a repeated name, the later connection replaces the earlier one but keeps its
        // place.
        Map<String, Connection> m = new LinkedHashMap<>();
        for (Connection c : list) m.put(c.getName(), c);
        connections = m;
    }

    public Map<String, Connection> getConnections() {
        return connections;
    }

    /** Chooses the connection for the next session by name. */
    public void setConnectionMode(String name) {
        mode = name;
    }

    /** The connection chosen by name, else the first one; null if there is none. */
    public Connection getConnection() {
        Map<String, Connection> m = connections;
        // A lookup with a null mode returns null here rather than failing, so it falls through to
        // the first connection.
        Connection c = m.get(mode);
        // If the map is empty, c is null and null is returned.
        return c != null || m.isEmpty() ? c : m.values().iterator().next();
    }

    /** Opens a session with the chosen connection, unless one is open. */
    public synchronized void connect() throws EngineException, IOException {
        // An open session is kept even if another connection is now chosen; tryConnect is what
        // switches.
        if (stub.isConnected()) return;
        Connection c = getConnection();
        if (c == null) throw new EngineException("No engine connection is set up");
        // Holding this lock makes a concurrent disconnect wait until the open has succeeded or
        // failed.
        synchronized (connectionLock) {
            connecting();
            try {
                // On failure, disconnected() balances the connecting() call and the error is
                // rethrown. The stub keeps its old state because open sets nothing before connect
                // succeeds.
                stub.open(c);
            } catch (IOException | RuntimeException e) {
                disconnected();
                throw e;
            }
            // Cleared before connected(), so code in that hook that asks for options gets the new
            // engine's options.
            options = null;
            connected();
        }
    }

    /** Moves the session to the chosen connection, on the engine thread; a failure leaves it disconnected. */
    public void tryConnect() {
        submit(new Job() {
            @Override
            public void run(Engine e) throws EngineException, IOException {
                // Compared by identity: after resetConnections, a connection with the same name is
                // still a different object, so the session is moved.
                if (stub.isConnected() && stub.getConnection() != getConnection()) disconnect();
                connect();
            }

            // A failure is dropped here, and the session simply stays closed.
            @Override
            public void error(Throwable t) {
            }
        });
    }

    /** Ends the session ("bye"), after a connection in progress. */
    public void disconnect() {
        synchronized (connectionLock) {
            // disconnected() is called only when a session existed. A second disconnect, or one
            // after kill, does nothing.
            if (stub.close(true)) disconnected();
        }
    }

    /** Asks the engine to stop the running request ("cancel", which has no answer). */
    public void cancel() {
        // This takes no lock, so it can be sent while another thread waits inside a request that
        // holds the engine's monitor.
        stub.cancel();
    }

    /** Ends the session at once, and with it the engine process; a running request fails. */
    public void kill() {
        // No lock is taken and "bye" is skipped. The running request then fails with an
        // IOException. In ask, its disconnect finds no session, so disconnected() runs once.
        if (stub.close(false)) disconnected();
    }

    /** Runs the job on the engine thread after those submitted before; what it throws goes to its error. */
    public void submit(Job job) {
        // The job is queued before the worker check, so a job added while the thread is being
        // started is not lost.
        jobs.add(job);
        // This makes sure only one worker thread is started, even if submit is called from several
        // threads.
        synchronized (jobs) {
            if (worker == null) {
                worker = new Thread(this::work, "Engine");
                // A daemon thread, so queued jobs do not keep the JVM alive.
                worker.setDaemon(true);
                worker.start();
            }
        }
    }

    private void work() {
        try {
            for (;;) {
                Job job = jobs.take();
                try {
                    // Anything thrown, Errors included, goes to the job's error. The loop goes on,
                    // so one failing job does not stop those after it.
                    job.run(this);
                } catch (Throwable t) {
                    job.error(t);
                }
            }
        } catch (InterruptedException e) {
            // the thread ends
        }
    }

    /** "version" answers {version}. */
    public synchronized String getVersion() throws EngineException {
        return request(a -> a.get("version").asText(), "version");
    }

    /** "options" answers {options: the tree, see EngineOptions}; asked once a session. */
    public synchronized EngineOptions getOptions() throws EngineException {
        // Asked again when there is no session. The request opens one, and a new engine may offer
        // other options.
        if (options == null || !stub.isConnected()) options = request(a -> EngineOptions.read(a.get("options")), "options");
        return options;
    }

    /** "set-options" {settings: {name: value}}: the values the settings give the engine's options; null for the defaults. */
    public synchronized void setOptionSettings(EngineSettings settings) throws EngineException {
        // Only options the engine offers are sent, and only those that have a value in the
        // settings. Other names in the settings are dropped.
        Map<String, String> values = new LinkedHashMap<>();
        if (settings != null) {
            for (Option o : getOptions().leaves()) {
                String value = settings.getValue(o.getName());
                if (value != null) values.put(o.getName(), value);
            }
        }
        // An empty map is still sent, so null settings put the engine back to its defaults.
        request(a -> null, "set-options", "settings", values);
    }

    /**
     * Compiles the document: "compile" {document: the system file} answers {problems: [{type, path,
     * startLine, startColumn, endLine, endColumn, message}], system: null or {variables, clocks,
     * symbolic, stochastic}}. Adds the problems; null if the document has errors. A compiled system
     * becomes the engine's current one.
     */
    public synchronized TalvitecSystem getSystem(Document doc, List<Problem> problems) throws EngineException {
        // xml(doc) is evaluated before the request, so a failure to write the document throws
        // before any connection is made.
        TalvitecSystem sys = request(a -> {
            // Problems are added even when no system comes back.
            problems(a, problems);
            JsonNode s = a.path("system");
            // A missing or JSON-null system means errors: null is returned and the current system
            // is left as it was.
            if (!s.isObject()) return null;
            TalvitecSystem t = new TalvitecSystem(doc);
            for (JsonNode v : s.path("variables")) t.getVariables().add(v.asText());
            for (JsonNode c : s.path("clocks")) t.getClockNames().add(c.asText());
            t.getSupportedMethods().symbolic = s.path("symbolic").asBoolean();
            t.getSupportedMethods().stochastic = s.path("stochastic").asBoolean();
            return t;
        }, "compile", "document", xml(doc));
        // Only a successful compile replaces the current system; a failed one leaves the previous
        // one in getSystem().
        if (sys != null) system = sys;
        return sys;
    }

    /** The system compiled last, or null. */
    public TalvitecSystem getSystem() {
        return system;
    }

    /**
     * "compile-lsc" {document} answers {problems} for the document's scenarios, which are added. The
     * protocol carries no scenario process, so there is none: null.
     */
    public synchronized LscProcess getLscProcess(Document doc, List<Problem> problems) throws EngineException {
        return request(a -> {
            problems(a, problems);
            return null;
        }, "compile-lsc", "document", xml(doc));
    }

    /**
     * Checks the query on the current system with the current settings: "query" {formula} answers,
     * after progress events, {result: T/F/E/N, status: a QueryValue.Status, message, plots: [data
     * sets], trace: {type, message, and xtr: a symbolic trace or concrete: a ConcreteTraceViewModel}}.
     * The trace goes to the feedback; an evaluation error comes back in the result.
     */
    public synchronized QueryResult query(TalvitecSystem sys, Query query, QueryFeedback feedback) throws EngineException {
        try {
            return ask(feedback, a -> {
                QueryResult r = new QueryResult(a.get("result").asText().charAt(0),
                        QueryValue.Status.valueOf(a.get("status").asText()), a.path("message").asText());
                for (JsonNode p : a.path("plots")) {
                    DataSet2D d = dataSet(p);
                    // Plots are keyed by title, so of two with the same title, the last one is
                    // kept.
                    r.getData().put(d.getTitle(), d);
                }
                JsonNode t = a.get("trace");
                if (t != null) {
                    char type = t.get("type").asText().charAt(0);
                    String message = t.path("message").asText();
                    // A symbolic trace comes as xtr text and a concrete one as a view model; only
                    // one of the two is read.
                    if (t.has("xtr")) feedback.setTrace(type, message, new Parser(stream(t.get("xtr"))).parseXTRTrace(sys), r);
                    else feedback.setTrace(type, message, new TAModelInterpreter(sys).interpretConcreteTrace(
                            JsonMessageParser.MAPPER.treeToValue(t.get("concrete"), ConcreteTraceViewModel.class)), r);
                }
                return r;
            }, "query", "formula", query.getFormula());
        } catch (CannotEvaluateException e) {
            // An evaluation error becomes an 'E' result with status Unchecked and the exception
            // attached. Other EngineExceptions are still thrown.
            QueryResult r = new QueryResult('E', QueryValue.Status.Unchecked, e.getMessage());
            r.setException(e);
            return r;
        }
    }

    /** "strategy" {name, symbolic}: the strategy that guides simulation; "" and "(no strategy)" mean none. */
    public synchronized void setStrategy(String name, boolean symbolic) throws EngineException {
        request(a -> null, "strategy", "name", name, "symbolic", symbolic);
    }

    /** "sym-initial" answers {xtr: the state}. */
    public synchronized SymbolicState getInitialState(TalvitecSystem sys) throws EngineException, CannotEvaluateException {
        return ask(null, a -> new Parser(stream(a.get("xtr"))).parseState(sys), "sym-initial");
    }

    /** "sym-transitions" {state: xtr} answers {xtr: the enabled transitions, each "edges" and the target, then "."}. */
    public synchronized ArrayList<SymbolicTransition> getTransitions(TalvitecSystem sys, SymbolicState state)
            throws EngineException, CannotEvaluateException {
        // The state is sent as xtr text. A write failure becomes an EngineException before any
        // request is made.
        StringWriter w = new StringWriter();
        try (BufferedWriter b = new BufferedWriter(w)) {
            state.writeXTRFormat(b);
        } catch (IOException e) {
            throw new EngineException(e.getMessage(), e);
        }
        // w is read only after the try has closed b, which flushes the buffered text into w.
        return ask(null, a -> new Parser(stream(a.get("xtr"))).parseTransitions(sys, state), "sym-transitions", "state", w.toString());
    }

    /** "conc-initial" {strategy} answers {state}. */
    public synchronized ConcreteState getConcreteInitialState(TalvitecSystem sys, String strategy)
            throws EngineException, CannotEvaluateException {
        return ask(null, a -> state(sys, a.get("state")), "conc-initial", "strategy", strategy);
    }

    /**
     * The state after a delay of step from the state at time and the edges taken then (none for a
     * delay only), and what is enabled there within maxDelay: "conc-successor" {state, edges, time,
     * step, maxDelay} answers {state, transitions: [{edges, ranges: [[start, end]], status, player,
     * selectable}], maxDelay, gantt: rows of bars {value, from, to (null: unbounded)}, exception?: an
     * evaluation error}. CloneNotSupportedException is declared for the simulator, which handles it;
     * this client does not throw it.
     */
    public synchronized ConcreteSuccessor getConcreteSuccessor(TalvitecSystem sys, ConcreteState state,
            SystemEdgeSelect[] selects, double time, double step, double maxDelay)
            throws EngineException, CannotEvaluateException, CloneNotSupportedException {
        return ask(null, a -> {
            TAModelInterpreter in = new TAModelInterpreter(sys);
            List<ConcreteTransition> transitions = new ArrayList<>();
            for (JsonNode t : a.path("transitions")) {
                List<Range> ranges = new ArrayList<>();
                // Each range is a [start, end] pair of delays.
                for (JsonNode r : t.path("ranges")) ranges.add(new Range(r.get(0).asDouble(), r.get(1).asDouble()));
                transitions.add(new ConcreteTransition(in.interpretEdges(edges(t.get("edges"))), t.path("status").asInt(),
                        t.path("player").asInt(), t.path("selectable").asBoolean(), new RangeSet(ranges)));
            }
            List<GanttRow> rows = new ArrayList<>();
            for (JsonNode row : a.path("gantt")) {
                List<GanttBar> bars = new ArrayList<>();
                // A missing or null from or to gives an unbounded limit.
                for (JsonNode b : row) bars.add(new GanttBar(b.get("value").asInt(), limit(b.get("from")), limit(b.get("to"))));
                rows.add(new GanttRow(bars));
            }
            // path() yields a missing node when there is no "exception". If there is one, it is
            // returned inside the successor, not thrown.
            JsonNode e = a.path("exception");
            return new ConcreteSuccessor(state(sys, a.get("state")), transitions.toArray(new ConcreteTransition[0]),
                    a.get("maxDelay").asDouble(), new GanttChart(rows), e.isMissingNode() ? null
                    : new CannotEvaluateException(e.path("message").asText(), e.path("path").asText(),
                    e.path("startLine").asInt(), e.path("startColumn").asInt(), e.path("endLine").asInt(),
                    e.path("endColumn").asInt(Integer.MAX_VALUE), e.path("context").asText()));
        }, "conc-successor", "state", new ConcreteStateViewModel(state), "edges", ConcreteTraceNode.edges(selects),
                "time", time, "step", step, "maxDelay", maxDelay);
    }

    /** "conc-trajectory" {state, duration} answers {trajectory: a data set}, the values over the delay. */
    public synchronized DataSet2D getConcreteTrajectory(TalvitecSystem sys, ConcreteState state, double duration)
            throws EngineException, CannotEvaluateException {
        return ask(null, a -> dataSet(a.get("trajectory")), "conc-trajectory", "state", new ConcreteStateViewModel(state),
                "duration", duration);
    }

    /** "random" {query: RandomTransitionQuery} answers {edges, delay}. */
    public synchronized RandomTransition getRandomTransition(TalvitecSystem sys, ConcreteState state,
            RandomTransitionQuery.RandomSemantics semantics) throws EngineException {
        // This goes through request, so an evaluation error here surfaces as an EngineException.
        return request(a -> new RandomTransition(new TAModelInterpreter(sys).interpretEdges(edges(a.get("edges"))),
                a.get("delay").asDouble()), "random", "query", new RandomTransitionQuery(new ConcreteStateViewModel(state), semantics));
    }

    /** "licensee" answers {licensee}: the holder of the engine's licence, "" for none. */
    public synchronized String getLicensee() {
        // This method declares no checked exception, so a refusal or lost connection reaches
        // callers as an IllegalStateException.
        try {
            return request(a -> a.get("licensee").asText(), "licensee");
        } catch (EngineException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** "lease-request" {key, hours} answers {request}: the text to submit for a lease, "" if the engine installed one itself. */
    public synchronized String getLeaseRequest(String key, String hours) throws EngineException {
        // hours is sent as given, as a JSON string.
        return request(a -> a.get("request").asText(), "lease-request", "key", key, "hours", hours);
    }

    /** "lease-install" {lease}. */
    public synchronized void leaseInstall(String lease) throws EngineException {
        request(a -> null, "lease-install", "lease", lease);
    }

    /** Reads an answer. */
    private interface Answer<T> {
        T read(JsonNode answer) throws IOException, ProtocolException;
    }

    /** Makes a request in the session, which is opened first if needed; a lost session is ended. */
    private <T> T ask(QueryFeedback feedback, Answer<T> answer, String cmd, Object... args)
            throws EngineException, CannotEvaluateException {
        JsonNode a;
        try {
            // connect is inside the try so that a failure to open also counts as a lost
            // connection.
            connect();
            a = stub.call(feedback, cmd, args);
        } catch (IOException e) {
            // Only an IOException ends the session, so the next request opens a fresh one.
            // EngineException and CannotEvaluateException from call pass through with the session
            // kept.
            disconnect();
            throw new EngineException("No connection to the engine: " + e.getMessage(), e);
        }
        try {
            return answer.read(a);
        } catch (IOException | ProtocolException e) {
            // An answer of the wrong shape names the command in the message, and the session stays
            // open.
            throw new EngineException("Unexpected answer of the engine to " + cmd + ": " + e.getMessage(), e);
        }
    }

    /** A request that evaluates nothing. */
    private <T> T request(Answer<T> answer, String cmd, Object... args) throws EngineException {
        try {
            return ask(null, answer, cmd, args);
        } catch (CannotEvaluateException e) {
            // The evaluation error is kept as the cause.
            throw new EngineException(e.getMessage(), e);
        }
    }

    /** The system file. */
    private static String xml(Document doc) throws EngineException {
        try {
            // The document is saved to a temporary file and read back. Files.readString decodes
            // UTF-8, so save must write UTF-8 for the text to arrive unchanged.
            File f = File.createTempFile("engine", ".xml");
            try {
                doc.save(f);
                return Files.readString(f.toPath());
            } finally {
                // The file is deleted in finally, so it goes whether save and read succeed or
                // fail.
                f.delete();
            }
        } catch (IOException e) {
            throw new EngineException("Cannot write the document: " + e.getMessage(), e);
        }
    }

    private static void problems(JsonNode a, List<Problem> problems) {
        // A missing field reads as "" or 0 rather than failing.
        for (JsonNode p : a.path("problems"))
            problems.add(new Problem(p.path("type").asText(), p.path("path").asText(), p.path("startLine").asInt(),
                    p.path("startColumn").asInt(), p.path("endLine").asInt(), p.path("endColumn").asInt(),
                    p.path("message").asText()));
    }

    private static ConcreteState state(TalvitecSystem sys, JsonNode s) throws IOException, ProtocolException {
        return new TAModelInterpreter(sys).interpretState(JsonMessageParser.MAPPER.treeToValue(s, ConcreteStateViewModel.class));
    }

    private static int[][] edges(JsonNode e) throws IOException {
        // Each row is [process, edge, select values...].
        return JsonMessageParser.MAPPER.treeToValue(e, int[][].class);
    }

    private static Limit limit(JsonNode v) {
        return v == null || v.isNull() ? new Limit() : new Limit(v.asDouble(), false);
    }

    /** {title, xLabel, yLabel, series: [{title, type, samples: [[x, y]]}]}. */
    private static DataSet2D dataSet(JsonNode n) {
        DataSet2D d = new DataSet2D(n.path("title").asText(), n.path("xLabel").asText(), n.path("yLabel").asText());
        for (JsonNode s : n.path("series")) {
            d.addData(s.path("title").asText(), s.path("type").asText());
            // The series just added is read back as the last one, at size() - 1.
            Data2D data = d.getData(d.size() - 1);
            // Each sample is [x, y]; further elements are ignored.
            for (JsonNode p : s.path("samples")) data.addSample(new Point2D.Double(p.get(0).asDouble(), p.get(1).asDouble()));
        }
        return d;
    }

    private static InputStream stream(JsonNode text) {
        // Encoded as UTF-8 bytes, so the Parser must read UTF-8.
        return new ByteArrayInputStream(text.asText().getBytes(StandardCharsets.UTF_8));
    }
}
