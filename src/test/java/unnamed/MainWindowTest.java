/*
 * Drives the program's AppContext frame through its actions, menus and dialogs, all within a
 * single start. start() puts the settings aside and launches the engine server through
 * GuiTests.startEngine, builds a plug-in jar into the install's plugins folder, runs Main.main,
 * and waits for the frame and for queries to become checkable. Each test begins with a new model
 * and ends by disposing any dialog still showing, failing on such a dialog or on exceptions caught
 * from any thread. Helpers run code on the Swing thread, find components by type, wait for and
 * answer modal dialogs, and dispatch mouse events on the canvas.
 */
package unnamed;

import static unnamed.GuiTests.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.Engine;
import com.talvitec.engine.Job;
import com.talvitec.gui.Main;
import com.talvitec.gui.MainOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.Problem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;


/**
 * The window's jobs, driven through its own actions as the menus run them. The program starts once,
 * as Main.main starts it, with its settings in a temporary folder and its engine the stand-in
 * server listening on a loopback port (a "Remote" connection saved the way the connection dialog
 * saves one) and a plug-in jar in plugins/ of its folder. Modal dialogs are answered from the
 * test's thread.
 */
@Timeout(60)
class MainWindowTest {
    /**
     * Synchronized because the default handler may add from any thread while the test thread reads
     * the list.
     */
    private static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
    private static Path tmp;
    private static ByteArrayOutputStream saved;
    private static ServerSocket server;
    /**
     * plugins is the install's plugins folder and plugin is the jar written into it; pluginsMade
     * records whether start created that folder, so stop removes only a folder it made.
     */
    private static Path plugins, plugin;
    private static boolean pluginsMade;
    /**
     * The AppContext frame that Main.main shows, found once in start and used by every test and
     * helper.
     */
    private static AppContext w;

    @BeforeAll
    static void start() throws Exception {
        tmp = Files.createTempDirectory("gui-test");
        saved = new ByteArrayOutputStream();
        // startEngine exports the program's settings into saved and clears them; stop hands saved
        // back to stopEngine to restore them.
        server = startEngine(saved);
        // The jar is in place before Main.main runs, since the plug-in test expects its tab in the
        // window from the start.
        installPlugin();

        Main.main(new String[0]);
        // Main.main returns before the window shows, so the frames are polled until an AppContext
        // frame is visible.
        await("the window", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof AppContext && f.isShowing()));
        w = edt(() -> (AppContext) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof AppContext && f.isShowing()).findFirst().get());
        // Tests start only once the query panel can check, that is, once the engine connection is
        // usable.
        await("the engine", () -> w.queryPanel.canCheck);
        // From here on, exceptions thrown on any thread are collected instead of printed, and each
        // test fails on them afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    }

    @AfterAll
    static void stop() throws Exception {
        if (w != null) {
            // Disconnecting and disposing run on the Swing thread, like every other change to the
            // window.
            EventQueue.invokeAndWait(() -> {
                w.engine.disconnect();
                for (Window x : Window.getWindows()) {
                    x.dispose();
                }
            });
        }
        stopEngine(server, saved);
        // The default handler is reset so later test classes are not affected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        delete(tmp);
        // Only the jar made here is deleted; the folder goes only if start created it.
        Files.deleteIfExists(plugin);
        if (pluginsMade) {
            Files.deleteIfExists(plugins);
        }
    }

    /** Compiles the README's example plug-in and puts it in a jar in plugins/ of the program's folder. */
    private static void installPlugin() throws Exception {
        // The plug-in source is written into a package folder under tmp, matching its package
        // testplugin.
        Path source = Files.createDirectories(tmp.resolve("src/testplugin")).resolve("TabPlugin.java");
        Files.writeString(source, "package testplugin;\n"
                + "public class TabPlugin implements com.talvitec.plugin.Plugin {\n"
                + "    static class Tab extends javax.swing.JPanel implements com.talvitec.plugin.PluginWorkspace {\n"
                + "        Tab() { add(new javax.swing.JLabel(\"Hello from a plug-in\")); }\n"
                + "        public String getTitle() { return \"Plug-in\"; }\n"
                + "        public javax.swing.Icon getIcon() { return null; }\n"
                + "        public String getTitleToolTip() { return \"A plug-in tab\"; }\n"
                + "    }\n"
                + "    public com.talvitec.plugin.PluginWorkspace[] getWorkspaces() {\n"
                + "        return new com.talvitec.plugin.PluginWorkspace[] { new Tab() };\n"
                + "    }\n"
                + "}\n");
        Path classes = tmp.resolve("classes");
        // The test class path lets the com.talvitec.plugin types resolve; run returns 0 on
        // success, and the null streams mean the console is used.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
                "-d", classes.toString(), source.toString()));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The Talvitec-Plugin attribute names the class to load from the jar.
        manifest.getMainAttributes().putValue("Talvitec-Plugin", "testplugin.TabPlugin");
        plugins = Main.getInstallDirectory().toPath().resolve("plugins");
        pluginsMade = !Files.isDirectory(plugins);
        // createTempFile gives the jar a unique name, so an existing plug-in in the folder is
        // never overwritten.
        plugin = Files.createTempFile(Files.createDirectories(plugins), "test-plugin", ".jar");
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(plugin), manifest)) {
            // The nested class Tab compiles to its own file TabPlugin$Tab.class, so both files go
            // into the jar under their package path.
            for (String name : new String[] {"TabPlugin.class", "TabPlugin$Tab.class"}) {
                jar.putNextEntry(new JarEntry("testplugin/" + name));
                jar.write(Files.readAllBytes(classes.resolve("testplugin").resolve(name)));
            }
        }
    }

    /**
     * Deletion is best effort: reverse order removes files before their folders, and a failing
     * walk is ignored.
     */
    private static void delete(Path dir) {
        try (var files = Files.walk(dir)) {
            files.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    @BeforeEach
    void freshModel() throws Exception {
        // Each test starts from a new model, so no test sees another's templates or declarations.
        EventQueue.invokeAndWait(w::newSystem);
        settle();
        // After settling, checking must be enabled again, so the previous test left the engine
        // connected.
        assertTrue(edt(w.queryPanel.checkQueryAction::isEnabled));
    }

    @AfterEach
    void noErrorsAndNoDialogLeft() throws Exception {
        // Dialogs still showing are disposed before the assertion, so one failing test does not
        // leave a modal dialog blocking the next.
        List<String> left = edt(() -> {
            List<String> titles = new ArrayList<>();
            for (Window x : Window.getWindows()) {
                if (x instanceof Dialog && x.isShowing()) {
                    titles.add(((Dialog) x).getTitle());
                    x.dispose();
                }
            }
            return titles;
        });
        // Any exception caught by the default handler during the test fails it here.
        assertEquals(List.of(), uncaught);
        assertEquals(List.of(), left);
    }

    /** Waits until the engine has run the jobs given so far and the window has taken their results. */
    private static void settle() throws Exception {
        // The empty job is counted down when the engine runs it, which happens after the jobs
        // submitted before it.
        CountDownLatch done = new CountDownLatch(1);
        w.engine.submit(new Job() {
            @Override
            public void run(Engine engine) {
                done.countDown();
            }

            @Override
            public void error(Throwable t) {
            }
        });
        // Fails after 20 seconds if the engine never reaches this job.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Two empty invokeAndWait calls drain the event queue twice, so events posted by the
        // finished jobs, and events those post in turn, are handled before returning.
        EventQueue.invokeAndWait(() -> { });
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    void insertTemplateAndAlignToGridAreEachUndoneAndRedoneAsOneStep() throws Exception {
        Document doc = edt(w::getDocument);
        int before = templates(doc);
        act(w.addTemplateAction);
        assertEquals(before + 1, templates(doc));
        assertTrue(edt(w.undoAction::isEnabled));
        assertFalse(edt(w.redoAction::isEnabled));
        act(w.undoAction);
        assertEquals(before, templates(doc));
        assertTrue(edt(w.redoAction::isEnabled));
        act(w.redoAction);
        assertEquals(before + 1, templates(doc));
        // The inserted template is appended last and named Template0.
        assertEquals("Template0", doc.getLast().getPropertyValue("name"));

        // Align Template to Grid moves every location off the grid; one undo puts them all back
        Template t = (Template) doc.getFirst();
        // The first location moves to x 13 and a new one goes to (101, -7), all off the grid; the
        // template is selected so Align Template to Grid applies to it.
        Location a = (Location) t.getFirst(), b = edt(() -> {
            a.setProperty("x", 13);
            Location l = t.createLocation();
            l.setProperty("x", 101);
            l.setProperty("y", -7);
            t.insert(l, null);
            w.templateEditor.selectElement(t);
            return l;
        });
        act(w.snapifyAction);
        List<Integer> snapped = edt(() -> List.of(a.getX(), b.getX(), b.getY()));
        // All three coordinates moved, whatever grid size is in use.
        assertTrue(snapped.get(0) != 13 && snapped.get(1) != 101 && snapped.get(2) != -7, snapped.toString());
        act(w.undoAction);
        // A single undo restores all three values at once.
        assertEquals(List.of(13, 101, -7), edt(() -> List.of(a.getX(), b.getX(), b.getY())));
        act(w.redoAction);
        assertEquals(snapped, edt(() -> List.of(a.getX(), b.getX(), b.getY())));
    }

    @Test
    void savedModelOpensAgainAndUnsavedChangesAreAskedAbout() throws Exception {
        // later rather than act, because the action waits in the modal file dialog that choose
        // then answers.
        File file = tmp.resolve("saved.xml").toFile();
        act(w.addTemplateAction);
        later(w.saveSystemAsAction);
        choose(file);
        await("the saved file", file::isFile);
        // After saving, the title leads with the file name.
        assertTrue(edt(w::getTitle).startsWith("saved.xml - "));

        // after a change New asks first: Cancel keeps the model, Don't Save discards it
        Document doc = edt(w::getDocument);
        act(w.addTemplateAction);
        later(w.newSystemAction);
        // Option 2, Cancel, keeps the same document; option 1, Don't Save, below replaces it.
        answer(2);
        assertSame(doc, edt(w::getDocument));
        later(w.newSystemAction);
        answer(1);
        await("a new model", () -> w.getDocument() != doc);
        // A new model holds one template, and with no #file it counts as never saved.
        assertEquals(1, templates(edt(w::getDocument)));
        assertNull(edt(() -> w.getDocument().getPropertyValue("#file")));

        later(w.openSystemAction);
        choose(file);
        // Opening finishes asynchronously, so this waits until the document's #file is the saved
        // file.
        await("the opened model", () -> file.equals(w.getDocument().getPropertyValue("#file")));
        Document opened = edt(w::getDocument);
        // Two templates: the default one and Template0 added before saving; the template added
        // afterwards was discarded with the model.
        assertEquals(2, templates(opened));
        assertEquals("Template0", opened.getLast().getPropertyValue("name"));
        assertTrue(edt(w::getTitle).startsWith("saved.xml - "));
        // an opened model counts as saved: New asks nothing
        act(w.newSystemAction);
        assertNull(edt(() -> w.getDocument().getPropertyValue("#file")));
    }

    @Test
    void checkSyntaxListsAProblemAtItsPlaceAndACorrectModelCompiles() throws Exception {
        Document doc = edt(w::getDocument);
        // y is declared nowhere, so the declaration cannot compile.
        EventQueue.invokeAndWait(() -> doc.setProperty("declaration", "int x = y;"));
        later(w.checkSyntaxAction);
        // answer(0) closes the error dialog and returns its text.
        assertTrue(answer(0).contains(AppContext.messages.getString("si_syntaxErrorsMessage")));
        @SuppressWarnings("unchecked") List<Problem> problems = edt(() -> new ArrayList<>((List<Problem>) w.problemsHolder.get()));
        assertEquals(1, problems.size());
        Problem p = problems.get(0);
        assertEquals("Unknown identifier: y", p.getMessage());
        assertEquals(List.of(1, 9, 1, 10), List.of(p.getFirstLine(), p.getFirstColumn(), p.getLastLine(), p.getLastColumn()));
        // The problem's XPath resolves to the very declaration property that was set.
        assertSame(doc.getProperty("declaration"), doc.resolveXPath(p.getXPath()));
        // the editor's problem table names the place
        String[] row = edt(() -> {
            // The problem table is found by its model type, and its first row is read through the
            // table's own renderers.
            JTable table = find(w.templateEditor, JTable.class, t -> t.getModel() instanceof ProblemTableModel);
            return new String[] {cell(table, 0, 0), cell(table, 0, 1)};
        });
        assertEquals("declaration", row[0]);
        assertTrue(row[1].contains("Unknown identifier: y"), row[1]);
        // While problems are listed, no compiled system is held.
        assertNull(edt(w.systemHolder::get));

        EventQueue.invokeAndWait(() -> doc.setProperty("declaration", "int x = 0;"));
        // A correct declaration compiles without a dialog, so act is used; settle waits for the
        // compiled system.
        act(w.checkSyntaxAction);
        settle();
        assertNotNull(edt(w.systemHolder::get));
        assertEquals(List.of(), edt(w.problemsHolder::get));
    }

    @Test
    void savingAsXtaChecksTheModelWritesItAnywayAndExportsTheQueries() throws Exception {
        Document doc = edt(w::getDocument);
        EventQueue.invokeAndWait(() -> doc.setProperty("declaration", "int x = y;"));
        // Saving as .xta opens two file dialogs, the first for the model and the second for the
        // queries file.
        later(w.saveSystemAsAction);
        choose(tmp.resolve("m.xta").toFile());
        choose(tmp.resolve("m.q").toFile());
        // The error dialog appears only after both files are written, and the model is written
        // even with the error in it.
        assertTrue(answer(0).contains(AppContext.messages.getString("si_saveErrorMessage")));
        assertTrue(Files.readString(tmp.resolve("m.xta")).contains("int x = y;"));
        assertTrue(Files.isRegularFile(tmp.resolve("m.q")));
        @SuppressWarnings("unchecked") List<Problem> problems = edt(() -> (List<Problem>) w.problemsHolder.get());
        assertEquals("Unknown identifier: y", problems.get(0).getMessage());
    }

    /**
     * Renders the cell with the table's own renderer and reads its text, which requires a JLabel
     * renderer.
     */
    private static String cell(JTable table, int row, int column) {
        return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
    }

    @Test
    void aSimulationAsksForALicenceAndEveryLeaseIsRefused() throws Exception {
        // Showing the verification tab compiles the model and asks the engine for its initial
        // state.
        EventQueue.invokeAndWait(() -> w.tabs.setSelectedComponent(w.verificationTab));
        // the model compiles, the engine refuses the initial state: the licence dialog opens
        fill("");
        // The first dialog asks for the licence key; leaving it empty brings up the Invalid
        // License Key message.
        assertTrue(answer(0).contains("License key:"));
        assertTrue(answer(0).contains("Invalid License Key"));

        // handleLicenseMissing waits in modal dialogs, so it runs later while this thread answers
        // them.
        EventQueue.invokeLater(w::handleLicenseMissing);
        fill("KEY-1");
        answer(0);
        fill("LEASE-1");
        // With KEY-1 entered, LEASE-1 is asked for, and the next dialog shows key=KEY-1 before the
        // refusal.
        assertTrue(answer(0).contains("key=KEY-1"));
        String refused = answer(0);
        assertTrue(refused.contains("The lease is refused"), refused);
        EventQueue.invokeAndWait(() -> w.tabs.setSelectedComponent(w.templateEditor));
    }

    @Test
    void anEngineOutOfReachTurnsItsJobsOffAndTheChosenConnectionIsKept() throws Exception {
        // Opening and closing a socket yields a free loopback port on which nothing listens, so
        // connecting there fails.
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        later(w.configureConnectionsAction);
        Dialog d = dialog();
        EventQueue.invokeAndWait(() -> find(d, JButton.class, b -> b.getText().equals("Add Remote")).doClick());
        EventQueue.invokeAndWait(() -> {
            // The new remote connection's port field is found by its default text 2350 and set to
            // the closed port.
            find(d, JTextField.class, t -> t.getText().equals("2350")).setText(String.valueOf(closed));
            find(d, JButton.class, b -> b.getText().equals("Save")).doClick();
        });
        Preferences remote = Preferences.userRoot().node(NODE + "/connections/Remote");
        // The dialog saved the connection under connections/Remote with the chosen port.
        assertEquals(closed, remote.getInt("serverPort", 0));

        // Choosing Remote from the menu turns off checking and the verification tab, yet still
        // saves Remote as the default connection.
        EventQueue.invokeAndWait(() -> item("Remote").doClick());
        settle();
        assertFalse(edt(w.queryPanel.checkQueryAction::isEnabled));
        assertFalse(edt(() -> w.tabs.isEnabledAt(w.tabs.indexOfComponent(w.verificationTab))));
        assertEquals("Remote", Preferences.userRoot().node(NODE + "/defaultconnection").get("name", null));

        // Switching back to Test enables both again.
        EventQueue.invokeAndWait(() -> item("Test").doClick());
        settle();
        assertTrue(edt(w.queryPanel.checkQueryAction::isEnabled));
        assertTrue(edt(() -> w.tabs.isEnabledAt(w.tabs.indexOfComponent(w.verificationTab))));
        assertEquals("Test", Preferences.userRoot().node(NODE + "/defaultconnection").get("name", null));
    }

    /** The menu item of this text in the window's menus. */
    private static JMenuItem item(String text) {
        // Searches each menu of the bar in turn, assuming every top-level element is a JMenu; null
        // when no item has this text.
        for (MenuElement menu : w.getJMenuBar().getSubElements()) {
            JMenuItem found = item((JMenu) menu, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JMenuItem item(JMenu menu, String text) {
        // Depth first: a submenu is searched before its own text is compared, and the first match
        // in menu order is returned.
        for (Component k : menu.getMenuComponents()) {
            JMenuItem found = k instanceof JMenu ? item((JMenu) k, text) : null;
            if (found == null && k instanceof JMenuItem && text.equals(((JMenuItem) k).getText())) {
                found = (JMenuItem) k;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void preferencesAreKeptForTheNextStart() throws Exception {
        later(w.preferencesAction);
        Dialog d = dialog();
        EventQueue.invokeAndWait(() -> {
            // The theme combo is told apart by its LabeledOption items and the language combo by
            // its String items; index 2 of the languages is da.
            find(d, JComboBox.class, c -> c.getItemAt(0) instanceof LabeledOption).setSelectedItem(Main.themes[3]);
            find(d, JComboBox.class, c -> c.getItemAt(0) instanceof String).setSelectedIndex(2);
            find(d, JSpinner.class).setValue(1.5);
        });
        // OK saves the settings, so a MainOptions made afterwards reads them back as FLATLAF_DARK,
        // da and 1.5.
        answer(0);
        MainOptions next = new MainOptions();
        assertEquals(List.of("FLATLAF_DARK", "da", 1.5f), List.of(next.theme, next.language, next.fontScale));
    }

    @Test
    void anEdgeDrawnWithTheEdgeToolIsKeptUndoneAndRedone() throws Exception {
        Template t = (Template) edt(w::getDocument).getFirst();
        // A second location at (150, 0) gives the edge a target apart from the first location.
        Location a = (Location) t.getFirst(), b = edt(() -> {
            Location l = t.createLocation();
            l.setProperty("x", 150);
            l.setProperty("y", 0);
            t.insert(l, null);
            w.templateEditor.selectElement(t);
            return l;
        });
        settle();
        // With the edge tool, a press on a, then a drag to b and a release there, all in one Swing
        // task, draw one edge.
        act(w.transitionToolAction);
        DiagramCanvas canvas = w.templateEditor.graphicalView.canvas;
        EventQueue.invokeAndWait(() -> {
            mouse(canvas, MouseEvent.MOUSE_PRESSED, a);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, b);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, b);
        });
        settle();
        // The drawn edge is appended last in the template, with b as its target.
        assertSame(b, ((Edge) t.getLast()).getTarget());
        act(w.undoAction);
        assertFalse(t.getLast() instanceof Edge);
        act(w.redoAction);
        assertSame(b, ((Edge) t.getLast()).getTarget());
        settle();
    }

    /** A left-button mouse event on the canvas at the location. */
    private static void mouse(DiagramCanvas canvas, int id, Location l) {
        mouse(canvas, id, l.getX(), l.getY());
    }

    /** A left-button mouse event on the canvas at this point of the model. */
    private static void mouse(DiagramCanvas canvas, int id, int x, int y) {
        // canvas.transform maps the model point to canvas pixels, which are truncated to ints for
        // the event.
        Point2D p = canvas.transform.transform(new Point2D.Double(x, y), null);
        // The left button is down while the event fires, with a click count of 1 and no popup
        // trigger.
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void aTraceOpenedFromAFileIsShownAndItsNextStepsAreRefusedForWantOfALicence() throws Exception {
        EventQueue.invokeAndWait(() -> w.tabs.setSelectedComponent(w.verificationTab));
        // Showing the verification tab opens the licence dialog, which option 2 cancels.
        assertTrue(answer(2).contains("License key:"));
        File trace = Files.writeString(tmp.resolve("t.xtr"), "state 0\nzone 0\nvars\n\n.\n").toFile();
        later(w.verificationTab.loadTraceAction);
        choose(trace);
        // The file is loaded, but the next steps are refused for want of a licence.
        assertTrue(answer(0).contains("No licence is installed in the engine"));
        // The trace from the file still holds its one state.
        assertEquals(1, edt(w.verificationTab.traceModel::getSize));
        EventQueue.invokeAndWait(() -> w.tabs.setSelectedComponent(w.templateEditor));
    }

    @Test
    void theConcreteSimulatorAsksForALicenceAndItsGanttChartGetsRoomWhenShown() throws Exception {
        // the model compiles, the engine refuses the initial state: the licence dialog opens
        EventQueue.invokeAndWait(() -> w.tabs.setSelectedComponent(w.ganttTab));
        assertTrue(answer(2).contains("License key:"));
        EventQueue.invokeAndWait(() -> item("Show Gantt Chart").doClick());
        // Showing the chart gives its pane a non-zero height; the second click hides it again.
        await("room for the Gantt chart", () -> w.ganttTab.ganttPaneParent.getHeight() > 0);
        EventQueue.invokeAndWait(() -> item("Show Gantt Chart").doClick());
        // a delay that is no number is refused the way the field takes it, and not committed
        JFormattedTextField delay = edt(() -> ((JSpinner.DefaultEditor) w.ganttTab.delaySpinner.getEditor()).getTextField());
        EventQueue.invokeAndWait(() -> delay.setText("soon"));
        // commitEdit refuses text that is no number with ParseException, and edt rethrows it from
        // the Callable so assertThrows sees it.
        assertThrows(ParseException.class, () -> edt(() -> {
            delay.commitEdit();
            return null;
        }));
        EventQueue.invokeAndWait(() -> w.tabs.setSelectedComponent(w.templateEditor));
    }

    @Test
    void theCoverageTabComesFromTheToolsMenuAndRunsAllSearchesUpToTheLicence() throws Exception {
        // an edge without an assignment, and the markers the searches need
        Document doc = edt(w::getDocument);
        // A self-loop on the first location gives one edge to cover, and the declaration adds the
        // marker variables the searches use.
        EventQueue.invokeAndWait(() -> {
            Template t = (Template) doc.getFirst();
            Edge e = t.createEdge();
            e.setSource((Location) t.getFirst());
            e.setTarget((Location) t.getFirst());
            t.insert(e, null);
            doc.setProperty("declaration", "int __single__ = 0;\nint __reach__ = 0;");
        });
        act(w.checkSyntaxAction);
        settle();
        int tabs = edt(w.tabs::getTabCount);
        // The Tools menu item named after the helper panel's title adds its tab, and clicking it
        // again below removes it.
        EventQueue.invokeAndWait(() -> item(w.helperPanel.getTitle()).doClick());
        assertEquals(tabs + 1, edt(w.tabs::getTabCount));
        EventQueue.invokeAndWait(() -> w.tabs.setSelectedComponent(w.helperPanel));
        assertSame(w.helperPanel, edt(() -> w.currentTab));
        // every trace combo set to the last mode, which reaches the engine as a mode it offers
        EventQueue.invokeAndWait(() -> find(w.helperPanel, JComboBox.class, c -> {
            c.setSelectedItem("Fastest");
            return false;
        }));
        EventQueue.invokeAndWait(() -> find(w.helperPanel, JButton.class, b -> b.getText().equals("Run All")).doClick());
        String traces = edt(w.helperPanel.tracesModel::toString);
        // Each search reports the missing licence, so none of the one edge is covered.
        assertTrue(traces.contains("-- Depth --, No licence is installed in the engine"), traces);
        assertTrue(traces.contains("-- Individual Edges --, No licence is installed in the engine"), traces);
        assertTrue(traces.endsWith("Total Coverage: 0/1]"), traces);
        EventQueue.invokeAndWait(() -> item(w.helperPanel.getTitle()).doClick());
        assertEquals(tabs, edt(w.tabs::getTabCount));
        // Once the tab is removed, currentTab follows whichever tab is selected.
        assertSame(edt(w.tabs::getSelectedComponent), edt(() -> w.currentTab));
    }

    @Test
    void checkingAQueryAsksForALicence() throws Exception {
        Document doc = edt(w::getDocument);
        EventQueue.invokeAndWait(() -> {
            // The query is put first and selected, so checking applies to it.
            doc.getQueryList().insert(new Query("A[] not deadlock", ""), 0);
            w.tabs.setSelectedComponent(w.queryPanel);
            w.queryPanel.queryJList.setSelectedIndex(0);
        });
        // the model compiles, the engine refuses the query: the licence dialog opens
        later(w.queryPanel.checkQueryAction);
        assertTrue(answer(2).contains("License key:"));
        EventQueue.invokeAndWait(() -> w.tabs.setSelectedComponent(w.templateEditor));
    }

    @Test
    void aQueryFileThatCannotBeReadLeavesTheQueriesAsTheyWere() throws Exception {
        Document doc = edt(w::getDocument);
        EventQueue.invokeAndWait(() -> doc.getQueryList().insert(new Query("E<> true", ""), 0));
        // A file URL in tmp that was never written.
        URL missing = tmp.resolve("missing.q").toUri().toURL();
        EventQueue.invokeLater(() -> w.queryPanel.loadQueries(missing));
        assertTrue(answer(0).contains(QueryPanel.bundle.getString("v_errorLoadingQuery")));
        // The queries loaded before the error stay unchanged.
        assertEquals("E<> true", edt(() -> doc.getQueryList().get(0).getFormula()));
    }

    @Test
    void anEngineOptionChosenInTheOptionsMenuBecomesTheDocumentsSetting() throws Exception {
        Document doc = edt(w::getDocument);
        // The document's search order starts at 0 and becomes 1 when Depth first is chosen.
        assertEquals("0", edt(() -> ((EngineSettings) doc.getPropertyValue("settings")).getValue("--search-order")));
        EventQueue.invokeAndWait(() -> item("Depth first").doClick());
        assertEquals("1", edt(() -> ((EngineSettings) doc.getPropertyValue("settings")).getValue("--search-order")));
    }

    @Test
    void aSequenceChartDrawnWithItsToolsIsSavedAndOpenedAgain() throws Exception {
        // the chart's menu item and tools are there with -Dtalvitec.lsc
        EventQueue.invokeAndWait(() -> item("Insert LSC Template").doClick());
        LscTemplate chart = (LscTemplate) edt(() -> w.getDocument().getLast());
        act(w.instanceLineToolAction);
        DiagramCanvas canvas = w.templateEditor.getActiveView().canvas;
        EventQueue.invokeAndWait(() -> {
            // One press and release at model point (150, 40) adds an instance line to the chart,
            // which then has two.
            mouse(canvas, MouseEvent.MOUSE_PRESSED, 150, 40);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, 150, 40);
        });
        settle();
        List<Integer> lines = instanceLines(chart);
        assertEquals(2, lines.size());

        File file = tmp.resolve("chart.xml").toFile();
        later(w.saveSystemAsAction);
        choose(file);
        await("the saved file", file::isFile);
        act(w.newSystemAction);
        later(w.openSystemAction);
        choose(file);
        await("the opened model", () -> file.equals(w.getDocument().getPropertyValue("#file")));
        // The opened document is a new object, so the chart is found again by its name.
        LscTemplate opened = (LscTemplate) edt(() -> w.getDocument().findTemplate((String) chart.getPropertyValue("name")));
        assertEquals(lines, instanceLines(opened));
    }

    /** The x of each instance line of the chart. */
    private static List<Integer> instanceLines(LscTemplate chart) throws Exception {
        return edt(() -> {
            List<Integer> xs = new ArrayList<>();
            // A template's nodes form a chain linked by getNext, and only instance lines are
            // collected.
            for (Node n = chart.getFirst(); n != null; n = n.getNext()) {
                if (n instanceof InstanceLine) {
                    xs.add(((InstanceLine) n).getX());
                }
            }
            return xs;
        });
    }

    @Test
    void aPluginJarInThePluginsFolderGivesATab() throws Exception {
        // The tab's title, tooltip and label come from the plug-in compiled in installPlugin.
        int tab = edt(() -> w.tabs.indexOfTab("Plug-in"));
        assertTrue(tab >= 0);
        assertEquals("A plug-in tab", edt(() -> w.tabs.getToolTipTextAt(tab)));
        assertNotNull(edt(() -> find((Container) w.tabs.getComponentAt(tab), JLabel.class, l -> l.getText().equals("Hello from a plug-in"))));
    }

    @Test
    void helpAboutShowsTheVersion() throws Exception {
        // later, because the click opens a modal dialog that answer closes.
        EventQueue.invokeLater(() -> item("About").doClick());
        assertEquals("About", edt(dialog(JOptionPane.class)::getTitle));
        String text = answer(0);
        // The text shows the release version with its revision in parentheses, followed by the
        // date, all read from Main's resource strings.
        assertTrue(text.contains(Main.getResourceString("release.version") + " (" + Main.getResourceString("release.revision") + "), "
                + Main.getResourceString("release.date")), text);
    }

    /** Types into the first empty text field of the dialog that shows. */
    private static void fill(String text) throws Exception {
        Dialog d = dialog();
        // The first component in depth-first order that is editable and still empty gets the text.
        EventQueue.invokeAndWait(() -> find(d, JTextComponent.class, t -> t.isEditable() && t.getText().isEmpty()).setText(text));
    }

    private static int templates(Document doc) throws Exception {
        return edt(() -> {
            int n = 0;
            // Templates form a chain linked by getNext, counted here on the Swing thread.
            for (Object t = doc.getFirst(); t != null; t = ((AbstractTemplate) t).getNext()) {
                n++;
            }
            return n;
        });
    }

    /** Runs an action later, for one that waits in a modal dialog. */
    private static void later(Action a) {
        // With invokeAndWait the test thread would wait for the modal dialog it is meant to
        // answer, and the test would hang until its timeout.
        EventQueue.invokeLater(() -> a.actionPerformed(new ActionEvent(w, 0, "test")));
    }

    /** The modal dialog that shows now, once it shows. */
    private static Dialog dialog() throws Exception {
        return dialog(Component.class);
    }

    /** The modal dialog that shows now and holds a component of this type, once it shows. */
    private static Dialog dialog(Class<? extends Component> holding) throws Exception {
        // A dialog counts only if it holds a component of the given type, so an option dialog is
        // not taken for a file dialog.
        Predicate<Window> showing = x -> x instanceof Dialog && x.isShowing() && find((Dialog) x, holding) != null;
        await("a dialog", () -> Arrays.stream(Window.getWindows()).anyMatch(showing));
        return edt(() -> (Dialog) Arrays.stream(Window.getWindows()).filter(showing).findFirst().get());
    }

    private static <T extends Component> T find(Container c, Class<T> type) {
        return find(c, type, k -> true);
    }

    /**
     * Depth first: each component is tested before its children are searched; null when nothing
     * matches.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && p.test(type.cast(k))) {
                return type.cast(k);
            }
            T found = k instanceof Container ? find((Container) k, type, p) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses the file in the file dialog that shows. */
    private static void choose(File file) throws Exception {
        Dialog d = dialog(JFileChooser.class);
        EventQueue.invokeAndWait(() -> {
            JFileChooser chooser = find(d, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Waits until the chooser's dialog has closed, so the next dialog looked for is not this
        // one.
        await("the file dialog to close", () -> !d.isShowing());
    }

    /** Answers the option dialog that shows with the option of this index (for OK/Cancel: 0/2). */
    private static String answer(int option) throws Exception {
        Dialog d = dialog(JOptionPane.class);
        String text = edt(() -> {
            JOptionPane pane = find(d, JOptionPane.class);
            Object[] options = pane.getOptions();
            // Without custom options the pane expects an Integer index as its value; otherwise the
            // chosen option object itself is set.
            pane.setValue(options == null ? Integer.valueOf(option) : options[option]);
            // The text is read before the dialog closes.
            return text(pane);
        });
        await("the dialog to close", () -> !d.isShowing());
        return text;
    }

    /**
     * Collects the text of labels and text components in depth-first order, one per line.
     */
    private static String text(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) {
                b.append(((JLabel) k).getText()).append('\n');
            } else if (k instanceof JTextComponent) {
                b.append(((JTextComponent) k).getText()).append('\n');
            } else if (k instanceof Container) {
                b.append(text((Container) k));
            }
        }
        return b.toString();
    }

    /** Runs an action as its menu item does. */
    private static void act(Action a) throws Exception {
        // Returns only once the action has finished, so it suits only actions that open no modal
        // dialog.
        EventQueue.invokeAndWait(() -> a.actionPerformed(new ActionEvent(w, 0, "test")));
    }
}
