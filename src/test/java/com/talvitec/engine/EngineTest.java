package com.talvitec.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.engine.connection.RemoteConnection;
import com.talvitec.engine.protocol.JsonMessageParser;
import com.talvitec.engine.protocol.JsonMessageWriter;
import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.engine.protocol.TAModelInterpreter;
import com.talvitec.engine.protocol.viewmodel.ConcreteStateViewModel;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceNode;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.Template;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.EngineServer;

@Timeout(60)
class EngineTest {
    private static int port;

    @BeforeAll
    static void startServer() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        port = server.getLocalPort();
        Thread t = new Thread(() -> {
            try {
                EngineServer.listen(server);
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static Engine engine() {
        Engine e = new Engine();
        e.resetConnections(List.of(new RemoteConnection("test", "127.0.0.1", port)));
        return e;
    }

    /** P1 = P() with A -> B guarded by "guard", and Q with C -> D. */
    private static Document document(String guard) {
        Document doc = new Document(new PrototypeDocument());
        doc.setProperty("declaration", "int x = 0;\nclock c;");
        for (String name : new String[] {"P", "Q"}) {
            Template t = doc.createTemplate();
            t.setProperty("name", name);
            Location a = t.createLocation(), b = t.createLocation();
            t.insert(a, null);
            t.insert(b, null);
            a.setProperty("name", name.equals("P") ? "A" : "C");
            Edge e = t.createEdge();
            t.insert(e, null);
            e.setSource(a);
            e.setTarget(b);
            if (name.equals("P")) e.setProperty("guard", guard);
            doc.insert(t, null);
        }
        doc.setProperty("system", "P1 = P();\nsystem P1, Q;");
        return doc;
    }

    private static ConcreteState state(TalvitecSystem sys, int p, int q) {
        SystemLocation[] l = {sys.getProcess(0).getLocations().get(p), sys.getProcess(1).getLocations().get(q)};
        return new ConcreteState(0, l, new int[] {0}, new double[0], new int[0], new double[] {0, 0}, new Limit());
    }

    @Test
    void compilesADocumentToItsSystem() throws Exception {
        Engine engine = engine();
        List<Problem> problems = new ArrayList<>();
        TalvitecSystem sys = engine.getSystem(document("x < 3 && c > 1"), problems);
        assertEquals(List.of(), problems);
        assertSame(sys, engine.getSystem());
        assertEquals(List.of("P1", "Q"), List.of(sys.getProcess(0).getName(), sys.getProcess(1).getName()));
        assertEquals(2, sys.getProcess(0).getLocations().size());
        assertEquals(List.of("x"), sys.getVariables());
        assertEquals(List.of("t(0)", "c"), sys.getClockNames());
        assertTrue(engine.getVersion().contains("stand-in"));
        engine.disconnect();
    }

    @Test
    void reportsAnUndeclaredIdentifierWithItsPosition() throws Exception {
        List<Problem> problems = new ArrayList<>();
        assertNull(engine().getSystem(document("x < 3 &&\n  y > 1"), problems));
        Problem p = problems.get(0);
        assertEquals("Unknown identifier: y", p.getMessage());
        assertEquals("/document/template[1]/edge[1]/guard", p.getXPath());
        assertArrayEquals(new int[] {2, 3, 2, 4}, new int[] {p.getFirstLine(), p.getFirstColumn(), p.getLastLine(), p.getLastColumn()});
    }

    @Test
    void gatedRequestsNeedALicence() throws Exception {
        Engine engine = engine();
        TalvitecSystem sys = engine.getSystem(document("x < 3"), new ArrayList<>());
        assertThrows(LicenseMissingException.class, () -> engine.query(sys, new Query("E<> P1.A", ""), null));
        assertThrows(LicenseMissingException.class, () -> engine.getInitialState(sys));
        assertThrows(LicenseMissingException.class, () -> engine.getConcreteInitialState(sys, ""));
        // a state from a trace file cannot be stepped either
        assertThrows(LicenseMissingException.class, () -> engine.getTransitions(sys, new SymbolicState(sys,
                state(sys, 0, 0).getLocations(), new int[] {0}, new int[][] {{0, 0}, {Integer.MAX_VALUE, 0}})));
        assertThrows(LicenseMissingException.class, () -> engine.getConcreteSuccessor(sys, state(sys, 0, 0),
                new SystemEdgeSelect[0], 0, 1.5, 10));
        assertEquals("", engine.getLicensee());
        assertFalse(engine.getLeaseRequest("KEY", "72").isEmpty());
        EngineException e = assertThrows(EngineException.class, () -> engine.leaseInstall("lease"));
        assertFalse(e instanceof LicenseMissingException);
    }

    @Test
    void concreteTraceSavedAsUctrLoadsBack() throws Exception {
        TalvitecSystem sys = engine().getSystem(document("x < 3"), new ArrayList<>());
        ConcreteTrace trace = new ConcreteTrace(state(sys, 0, 0));
        trace.add(new ConcreteTransitionRecord(2.5, new SystemEdgeSelect[] {new SystemEdgeSelect(sys.getProcess(0).getEdge(0),
                new int[0])}, state(sys, 1, 0)));
        ConcreteTraceViewModel vm = new ConcreteTraceViewModel();
        vm.init = new ConcreteStateViewModel(trace.getInitialState());
        vm.transitions = new ArrayList<>(List.of(new ConcreteTraceNode(trace.get(0))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonMessageWriter w = new JsonMessageWriter(out);
        w.visit(vm);
        w.flush();
        ConcreteTrace back = new TAModelInterpreter(sys).interpretConcreteTrace(
                new JsonMessageParser(new ByteArrayInputStream(out.toByteArray())).visitObject(ConcreteTraceViewModel.class));
        assertEquals(1, back.size());
        assertEquals(2.5, back.get(0).getDelay());
        assertSame(sys.getProcess(0).getEdge(0).getEdge(), back.get(0).getEdges()[0].getEdge());
        assertEquals(1, back.get(0).getTarget().getLocations()[0].getIndex());
        assertTrue(back.getInitialState().getInvariant().isUnbounded());
    }

    @Test
    void cancelReturnsWhileARequestRuns() throws Exception {
        Engine engine = engine();
        engine.connect();
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        Thread request = new Thread(() -> {
            synchronized (engine) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        request.start();
        held.await();
        assertTimeoutPreemptively(Duration.ofSeconds(2), engine::cancel);
        release.countDown();
        assertTrue(engine.getVersion().contains("stand-in"));
        assertTimeoutPreemptively(Duration.ofSeconds(2), engine::kill);
    }

    @Test
    void jobsRunInSubmissionOrder() throws Exception {
        Engine engine = engine();
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            int n = i;
            engine.submit(new Job() {
                public void run(Engine e) throws EngineException {
                    ran.add(n);
                    if (n == 2) throw new EngineException("fails");
                    done.countDown();
                }

                public void error(Throwable t) {
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2, 3, 4), ran);
    }

    @Test
    void optionTreeIsParsedAndSettingsChecked() throws Exception {
        Engine engine = engine();
        EngineOptions options = engine.getOptions();
        List<String> names = new ArrayList<>();
        options.accept(new OptionVisitor() {
            public void visit(BooleanOption o) {
            }

            public void visit(ChoiceOption o) {
                names.add(o.getName() + " " + o.getChoices().size());
            }

            public void visit(IntegerOption o) {
            }

            public void visit(DecimalOption o) {
            }

            public void visit(OptionSet o) {
            }
        });
        assertEquals(List.of("--search-order 3", "--diagnostic 4"), names);
        EngineSettings settings = new EngineSettings(options.getDefaultSettings());
        settings.setValue("--diagnostic", "9");
        List<String> errors = new ArrayList<>();
        options.validate(settings, errors);
        assertEquals(List.of("--diagnostic = 9"), errors);
        assertThrows(EngineException.class, () -> engine.setOptionSettings(settings));
        settings.setValue("--diagnostic", "2");
        engine.setOptionSettings(settings);

        EngineOptions tree = EngineOptions.read(JsonMessageParser.MAPPER.readTree("[{\"kind\":\"boolean\",\"name\":\"-b\","
                + "\"default\":\"1\"},{\"kind\":\"set\",\"name\":\"s\",\"options\":[{\"kind\":\"integer\",\"name\":\"-i\","
                + "\"default\":\"5\",\"min\":0,\"max\":9},{\"kind\":\"decimal\",\"name\":\"-d\",\"default\":\"0.5\",\"min\":0,"
                + "\"max\":1,\"fracMin\":1,\"fracMax\":3}]}]"));
        assertEquals("5", tree.getDefaultSettings().getValue("-i"));
        assertEquals(List.of("-b", "-i", "-d"), tree.leaves().stream().map(Option::getName).toList());
    }

    @Test
    void aCommandConnectionAndAnInjectedProtocolReachTheStandIn() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Engine engine = new Engine();
        engine.resetConnections(List.of(new CommandConnection("cmd",
                "'" + java + "' -cp '" + System.getProperty("java.class.path") + "' standin.EngineServer")));
        assertTrue(engine.getVersion().contains("stand-in"));
        engine.kill();

        Engine injected = new Engine();
        var field = EngineStub.class.getDeclaredField("protocol");
        field.setAccessible(true);
        field.set(injected.stub, new RemoteConnection("r", "127.0.0.1", port).connect());
        injected.connect();
        assertNull(injected.stub.getConnection());
        assertTrue(injected.getVersion().contains("stand-in"));
        injected.disconnect();
    }
}
