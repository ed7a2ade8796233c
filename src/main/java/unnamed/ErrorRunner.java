/*
 * Runs on the Swing event thread after a BackgroundTask's work has thrown. It resets the cursor on
 * the task's busy components and re-enables its disabled ones, and only then passes the error to
 * onError.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;

final class ErrorRunner implements Runnable {

    private Throwable error;
    private BackgroundTask task;

    ErrorRunner(BackgroundTask task, Throwable cause) {
        this.task = task;
        this.error = cause;
    }

    @Override
    public final void run() {
        for (Iterator it = task.busyComponents.iterator(); it.hasNext();) ((Component) it.next()).setCursor(BackgroundTask.defaultCursor);
        for (Iterator it = task.disabledComponents.iterator(); it.hasNext();) ((Component) it.next()).setEnabled(true);
        task.onError(error);
    }
}
