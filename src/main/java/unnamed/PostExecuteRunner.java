/*
 * Runs on the Swing event thread after a BackgroundTask's work returns normally. It resets the
 * busy components' cursor and re-enables the disabled ones, and then hands the result to
 * onPostExecute, so that callback sees those components enabled again.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;

final class PostExecuteRunner implements Runnable {

    private Object result;
    private BackgroundTask task;

    PostExecuteRunner(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        for (Iterator it = task.busyComponents.iterator(); it.hasNext();) ((Component) it.next()).setCursor(BackgroundTask.defaultCursor);
        for (Iterator it = task.disabledComponents.iterator(); it.hasNext();) ((Component) it.next()).setEnabled(true);
        task.onPostExecute(result);
    }
}
