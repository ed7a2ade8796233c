package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import standin.EngineServer;

/**
 * What the tests of the window share: the program's settings put aside, the engine stand-in as
 * its connection, and test code run on the Swing thread.
 */
final class GuiTests {
    static final String NODE = "/com/talvitec/gui";

    private GuiTests() {
    }

    /**
     * Moves the program's settings into saved and starts the engine stand-in on a loopback port,
     * saved as the default connection "Test" the way the connection dialog saves a remote one. The
     * program is to start with its sequence charts (-Dtalvitec.lsc, which Main reads once).
     */
    static ServerSocket startEngine(ByteArrayOutputStream saved) throws Exception {
        // Set before Main.main runs, since Main reads it only once; stopEngine clears it again.
        System.setProperty("talvitec.lsc", "");
        // The tester's own settings are exported and removed so the program starts without them,
        // and stopEngine imports them back.
        if (Preferences.userRoot().nodeExists(NODE)) {
            Preferences.userRoot().node(NODE).exportSubtree(saved);
            Preferences.userRoot().node(NODE).removeNode();
        }
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                EngineServer.listen(server);
            } catch (Exception ignored) {
            }
        });
        // A daemon, so a listener still blocked in accept never keeps the test JVM alive.
        t.setDaemon(true);
        t.start();
        Preferences test = Preferences.userRoot().node(NODE + "/connections/Test");
        test.put("type", "Remote");
        test.put("serverHost", "127.0.0.1");
        test.putInt("serverPort", server.getLocalPort());
        Preferences.userRoot().node(NODE + "/defaultconnection").put("name", "Test");
        return server;
    }

    /** Stops the engine stand-in and puts the saved settings back. */
    static void stopEngine(ServerSocket server, ByteArrayOutputStream saved) throws Exception {
        System.clearProperty("talvitec.lsc");
        server.close();
        // The test's settings go first, so an import restores exactly what was there before.
        Preferences.userRoot().node(NODE).removeNode();
        // Nothing exported means there were no settings before, so none are put back.
        if (saved.size() > 0) {
            Preferences.importPreferences(new ByteArrayInputStream(saved.toByteArray()));
        }
    }

    /**
     * Runs c on the Swing thread, waits for it and rethrows its exception here. It must not be
     * called from the Swing thread, where invokeAndWait throws an Error.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] x = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                x[0] = e;
            }
        });
        if (x[0] != null) {
            throw x[0];
        }
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    static void await(String what, BooleanSupplier condition) throws Exception {
        // Polls every 50 ms for up to 20 s, reading the condition on the Swing thread because it
        // reads Swing state.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (edt(condition::getAsBoolean)) {
                return;
            }
        }
        fail("waited in vain for " + what);
    }
}
