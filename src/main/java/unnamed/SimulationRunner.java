/*
 * Daemon thread that repeatedly runs the Runnable set by setTask, pausing between runs. With no
 * task it waits on its own monitor until setTask notifies it. It also listens to a JSlider whose
 * value sets the pause.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SimulationRunner extends Thread implements ChangeListener {
    private Runnable task = null;
    /**
     * Pause of one second until setSpeed changes it.
     */
    private long delayMillis = 1000;

    public SimulationRunner() {
        super("SimulationThread");
        // Started by the constructor; as a daemon it does not keep the JVM alive.
        setDaemon(true);
        start();
    }

    @Override
    public final void run() {
        try {
            while (true) {
                // The pause comes before each run, so a newly set task first runs after one delay.
                if (getTask() != null) sleep(getDelay());
                Runnable currentTask;
                // The task is read again after the sleep, so a task cleared during the pause is
                // not run.
                if ((currentTask = getTask()) != null) currentTask.run();
                else
                    synchronized (this) {
                        // Woken by setTask; the task is checked again under this monitor, so a
                        // task set after the first null check is not missed.
                        if (task == null) wait();
                    }
            }
        }
        catch (InterruptedException e) {
            // Interrupted: the thread ends
        }
    }

    public final synchronized void setTask(Runnable task) {
        this.task = task;
        this.notify();
    }

    public final synchronized Runnable getTask() {
        return task;
    }

    private synchronized void setDelay(long delay) {
        delayMillis = delay;
    }

    private synchronized long getDelay() {
        return delayMillis;
    }

    public final void setSpeed(int value) {
        // The value counts sixtieths of a second; e.g. 30 gives 30 * 1000 / 60 = 500 ms, and
        // integer division turns 1 into 16 ms.
        setDelay(value * 1000 / 60);
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof JSlider) setSpeed(((JSlider) e.getSource()).getValue());
    }
}
