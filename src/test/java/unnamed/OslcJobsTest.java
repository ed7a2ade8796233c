/*
 * Runs the window's OSLC menu jobs end to end against a local OSLC server and an engine listener,
 * then checks what they show and what the server stores. Setup copies the bundled default model as
 * served.xml next to a one-query file served.q, seeds the server with them, starts the application
 * through Main.main and picks up its showing AppContext frame. The window, the server and the
 * registry URI are static and shared by every test, and Main's OSLC options stay set between
 * tests. Each test fires the window's own actions on the event thread, waits for results, and
 * closes modal messages by setting the JOptionPane's value.
 */
package unnamed;

import static unnamed.GuiTests.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.OSLCOptions;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.talvitec.oslc.qm.TalvitecTestCase;
import org.talvitec.oslc.qm.TalvitecTestScript;
import org.talvitec.oslc.qm.TalvitecTestSuite;

import standin.OslcServer;

/**
 * The OSLC jobs of the window, run through its own actions against the OSLC stand-in (seeded with
 * the default model and a query file) and the engine stand-in, both on loopback ports. The
 * window's settings are saved and put back. Modal dialogs are answered here.
 */
@Timeout(60)
class OslcJobsTest {
    /**
     * Handed to startEngine at start and to stopEngine at stop, so both calls work on the same
     * buffer.
     */
    private static final ByteArrayOutputStream saved = new ByteArrayOutputStream();
    private static Path tmp;
    private static ServerSocket engine;
    private static OslcServer oslc;
    private static String registry;
    private static AppContext w;

    @BeforeAll
    static void start() throws Exception {
        tmp = Files.createTempDirectory("oslc-test");
        engine = startEngine(saved);

        Path seed = Files.createDirectory(tmp.resolve("seed"));
        // The bundled model is stored as served.xml, and open checks that the window title starts
        // with "served.xml - ".
        try (InputStream in = Main.class.getResourceAsStream("/" + Main.DEFAULT_NEW_SYSTEM)) {
            Files.copy(in, seed.resolve("served.xml"));
        }
        // The query file shares the model's base name, and aSuiteOpensItsModelAndItsQueries
        // expects its formula "A[] not deadlock" in the opened document.
        Files.writeString(seed.resolve("served.q"), "/* no deadlock */\nA[] not deadlock\n");
        // Port 0 asks the system for any free port.
        oslc = new OslcServer(0);
        oslc.seed(seed.toFile());
        oslc.http.start();
        registry = oslc.root + "/registry";

        Main.main(new String[0]);
        // Main.main returns no handle to the window, so the frame is found among all frames, and
        // the lookup is run again inside edt so Swing state is read on the event thread.
        await("the window", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof AppContext && f.isShowing()));
        w = edt(() -> (AppContext) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof AppContext && f.isShowing()).findFirst().get());
        // No test starts until the query panel reports canCheck.
        await("the engine", () -> w.queryPanel.canCheck);
    }

    @AfterAll
    static void stop() throws Exception {
        // w is still null if start failed before the window showed; then only the server and the
        // engine are stopped.
        if (w != null) {
            // invokeAndWait makes the disconnect and the disposal finish before the server is
            // stopped.
            EventQueue.invokeAndWait(() -> {
                w.engine.disconnect();
                Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            });
        }
        oslc.http.stop(0);
        stopEngine(engine, saved);
        try (var files = Files.walk(tmp)) {
            // Reverse order puts each path after its children, so every directory is already empty
            // when it is deleted.
            files.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** OSLC › Setup: the dialog with the registry URI entered and Refresh pressed. */
    private static RegistryDialog setup(String uri) throws Exception {
        // invokeLater rather than invokeAndWait, because the action opens a modal dialog and a
        // blocking call would not return until that dialog closed.
        EventQueue.invokeLater(() -> w.oslcSetupAction.actionPerformed(new ActionEvent(w, 0, "Setup")));
        await("the setup dialog", () -> dialog(RegistryDialog.class) != null);
        RegistryDialog d = edt(() -> (RegistryDialog) dialog(RegistryDialog.class));
        // The URI is set and Refresh fired in one event-thread call, so Refresh reads the new
        // text.
        EventQueue.invokeAndWait(() -> {
            d.registryControl.setText(uri);
            d.refreshAction.actionPerformed(null);
        });
        return d;
    }

    /** OSLC › Setup with the stand-in's registry, then OK. */
    private static void setup() throws Exception {
        RegistryDialog d = setup(registry);
        // OK is pressed only once Refresh has filled the test-script choices from the
        // capabilities.
        await("the capabilities", () -> d.testScriptCombo.getItemCount() > 0);
        EventQueue.invokeAndWait(() -> d.okAction.actionPerformed(null));
    }

    @Test
    void setupKeepsTheRegistryAndTheSixSelections() throws Exception {
        setup();
        OslcSelection s = w.pluginRegistry;
        for (QueryTarget t : new QueryTarget[] {s.requirementSelection, s.modelSelection, s.suiteSelection,
                s.testSuiteSelection, s.testCaseSelection, s.testScriptSelection}) {
            assertNotNull(t);
        }
        assertEquals(oslc.root + "/services/talvitecTestCases", s.testCaseSelection.capability.getQueryBase().toString());
        assertEquals(oslc.root + "/services/talvitecModels", Main.oslcModelOptions.queryURI);
        assertEquals(oslc.root + "/upload", Main.oslcUploadOptions.queryURI);
        // Each new OSLCOptions(name) reads the saved values back, so the registry URI is checked
        // after it has been written for all four option names.
        Main.saveOptions();
        for (String name : new String[] {"oslcRequirements", "oslcModels", "oslcSuite", "oslcUpload"}) {
            assertEquals(registry, new OSLCOptions(name).registryURI);
        }
    }

    /** Lists the resources of a browser from the registry, then opens the first. */
    private static void open(ResourceBrowser b, Action show) throws Exception {
        EventQueue.invokeAndWait(() -> {
            show.actionPerformed(null);
            b.registryText.setText(registry);
            b.refreshAction.actionPerformed(null);
        });
        // The server is seeded with one model, so the list should hold exactly one resource.
        await("the resources", () -> b.resources.length == 1);
        EventQueue.invokeAndWait(() -> {
            b.resourceList.setSelectedIndex(0);
            b.openAction.actionPerformed(null);
        });
        assertFalse(edt(b::isVisible));
        assertTrue(edt(w::getTitle).startsWith("served.xml - "));
    }

    @Test
    void aSuiteOpensItsModelAndItsQueries() throws Exception {
        // Kept so the test can show that opening the suite put a new document in its place.
        Document before = edt(w::getDocument);
        open(w.suiteBrowser, w.oslcSuiteAction);
        Document doc = edt(w::getDocument);
        assertNotSame(before, doc);
        List<String> formulas = edt(() -> {
            List<String> list = new ArrayList<>();
            for (Query q : doc.getQueryList()) {
                list.add(q.getFormula());
            }
            return list;
        });
        assertTrue(formulas.contains("A[] not deadlock"), formulas.toString());
    }

    @Test
    void generatedTestCasesAreUploaded() throws Exception {
        setup();
        Object old = edt(w.systemHolder::get);
        Document doc = edt(w::getDocument);
        // Puts TEST_PREFIX and TEST_POSTFIX blocks before the system text, so each generated
        // script should read "open();", a blank line, then "close();".
        EventQueue.invokeAndWait(() -> doc.setProperty("system", "/** TEST_PREFIX\nopen();\n*/\n/** TEST_POSTFIX\nclose();\n*/\n"
                + doc.getPropertyValue("system")));
        EventQueue.invokeAndWait(() -> w.checkSyntaxAction.actionPerformed(null));
        // Waits for a system object different from the one held before, which shows the syntax
        // check rebuilt it with the new blocks.
        await("the compiled system", () -> w.systemHolder.get() != null && w.systemHolder.get() != old);
        // the engine stand-in refuses queries (no licence): the traces are made here
        List<TestCodeGenerator> traces = new ArrayList<>();
        // Two generators over empty symbolic traces and an empty map; the test expects them to be
        // uploaded as testcase0 and testcase1.
        for (int i = 0; i < 2; i++) {
            TraceHolder h = new TraceHolder();
            h.symbolicTrace = new SymbolicTrace();
            traces.add(new TestCodeGenerator(new TreeMap(), h));
        }
        EventQueue.invokeAndWait(() -> w.helperPanel.selectedTraces.addAll(traces));
        // Posted with invokeLater because the upload ends in a modal message, which answer() reads
        // and closes.
        EventQueue.invokeLater(() -> w.helperPanel.uploadOslcAction.actionPerformed(null));
        assertTrue(answer().contains("Test suite successfully uploaded."));

        // The server should hold one suite with both cases, each case pointing back to that suite
        // as its context.
        TalvitecTestSuite[] suites = list(URI.create(oslc.root + "/services/talvitecTestSuites"), TalvitecTestSuite[].class);
        assertEquals(1, suites.length);
        Link[] cases = suites[0].getUsesTestCase();
        assertEquals(2, cases.length);
        for (int i = 0; i < 2; i++) {
            TalvitecTestCase c = get(cases[i].getValue(), TalvitecTestCase.class);
            assertEquals("testcase" + i, c.getShortTitle());
            assertEquals(suites[0].getAbout(), c.getContext().getValue());
            TalvitecTestScript script = get(c.getUsesTestScript()[0].getValue(), TalvitecTestScript.class);
            try (InputStream in = script.getSource().getValue().toURL().openStream()) {
                // an empty trace: the model's test prefix and postfix alone
                assertEquals("open();\n\nclose();", new String(in.readAllBytes()));
            }
        }
    }

    @Test
    void aWrongRegistryShowsItsError() throws Exception {
        int closed;
        // A port is bound on loopback and released again, so nothing listens on it and a
        // connection to it is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        RegistryDialog d = setup("http://127.0.0.1:" + closed + "/registry");
        assertTrue(answer().contains("Connection refused"));
        // After the failed refresh the model choices stay empty.
        assertEquals(0, edt(d.modelCombo::getItemCount));
        EventQueue.invokeAndWait(() -> d.cancelAction.actionPerformed(null));
    }

    private static <T> T get(URI uri, Class<T> type) {
        // Reads one resource as RDF/XML through the browser's providers, with a 15000 ms timeout.
        return new OslcRestClient(ResourceBrowser.providers, uri, "application/rdf+xml", 15000).getOslcResource(type);
    }

    private static <T> T[] list(URI uri, Class<T[]> type) {
        // Same as get, but reads the resource list at uri into an array.
        return new OslcRestClient(ResourceBrowser.providers, uri, "application/rdf+xml", 15000).getOslcResources(type);
    }

    /** The showing dialog of this class, or one that holds this component (on the event thread). */
    private static Dialog dialog(Class<?> type) {
        for (Window x : Window.getWindows()) {
            // A JOptionPane sits inside a dialog and is not the dialog itself, so a window also
            // matches when it contains a component of the asked type.
            if (x instanceof Dialog && x.isShowing() && (type.isInstance(x) || find(x, type) != null)) {
                return (Dialog) x;
            }
        }
        return null;
    }

    private static Object find(Container c, Class<?> type) {
        for (Component k : c.getComponents()) {
            // Depth-first over the component tree; the first match in component order wins, and
            // null means none was found.
            Object found = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the message that shows with OK and gives its text. */
    private static String answer() throws Exception {
        await("a message", () -> dialog(JOptionPane.class) != null);
        Dialog d = edt(() -> dialog(JOptionPane.class));
        String text = edt(() -> {
            JOptionPane pane = (JOptionPane) find(d, JOptionPane.class);
            // Setting the value closes a dialog that JOptionPane created. String.valueOf turns a
            // message that is not a String into text, and a null message into "null".
            pane.setValue(JOptionPane.OK_OPTION);
            return String.valueOf(pane.getMessage());
        });
        // Waiting for the dialog to close keeps a later call from finding the same message again.
        await("the message to close", () -> !d.isShowing());
        return text;
    }
}
