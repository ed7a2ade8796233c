package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Simple utility for running code asynchronously.
 * Code execution takes place in a separate Thread.
 * Disables the {@link #addDisabledComponents(java.awt.Component[])} and sets a busy cursor over {@link #addBusyComponents(java.awt.Component[])}.
 * Provides two overridable callbacks, onPostExecute and onError.
 */
public class BackgroundTask implements Runnable {

    /**
     * Guarded by getAndSetRunning so execute and the worker thread see one flag; true from execute
     * until the work finishes or throws.
     */
    private boolean running = false;
    final ArrayList busyComponents = new ArrayList();
    final ArrayList disabledComponents = new ArrayList();
    private static final Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    static final Cursor defaultCursor = Cursor.getDefaultCursor();

    public final void addBusyComponents(Component... components) {
        busyComponents.addAll(Arrays.asList(components));
    }

    public final void addDisabledComponents(Component... components) {
        disabledComponents.addAll(Arrays.asList(components));
    }

    /**
     * Atomic read-and-write of the running flag; returns the previous value so only one caller can
     * move it from false to true.
     */
    synchronized private boolean getAndSetRunning(boolean value) {
        boolean keep = running;
        running = value;
        return keep;
    }

    public final void execute() {
        // A second execute while a run is in progress does nothing, so at most one worker thread
        // exists per task.
        if (!getAndSetRunning(true)) {
            // Runs on the calling thread, normally the Swing event thread; cursors and enabled
            // state are changed before the worker starts.
            for (Iterator it = busyComponents.iterator(); it.hasNext();) ((Component) it.next()).setCursor(busyCursor);
            for (Iterator it = disabledComponents.iterator(); it.hasNext();) ((Component) it.next()).setEnabled(false);
            onPreExecute();
            // onPreExecute runs before start, so fields it sets are visible to doInBackground
            // through the thread start.
            new Thread(this, "AsyncTask").start();
        }
    }

    /**
     * Override to perform work as Swing GUI preparation just before the code is run in a separate Thread.
     */
    protected void onPreExecute() {}

    /**
     * Override to perform asynchronous code execution.
     */
    protected Object doInBackground() { return null; }

    /**
     * Override to perform work as Swing GUI updating just after code has executed without throwing an exception.
     */
    protected void onPostExecute(Object retval) {}

    /**
     * Override to perform work as Swing GUI updating just after code has executed and threw an exception.
     */
    protected void onError(Throwable cause) { cause.printStackTrace(System.err); }

    @Override
    public void run() {
        try {
            Object result = doInBackground();
            // The flag is cleared before the callback is queued, so a new execute may start before
            // onPostExecute has run.
            getAndSetRunning(false);
            // Callbacks go through invokeLater so that component updates happen on the Swing event
            // thread.
            SwingUtilities.invokeLater(new PostExecuteRunner(this, result));
        }
        catch (Throwable error) {
            // Any Throwable, including errors, clears the flag; otherwise the task could never run
            // again.
            getAndSetRunning(false);
            SwingUtilities.invokeLater(new ErrorRunner(this, error));
        }
    }
}
