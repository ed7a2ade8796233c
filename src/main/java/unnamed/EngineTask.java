package unnamed;

import com.talvitec.engine.Job;
import com.talvitec.gui.Main;

import java.awt.EventQueue;

/**
 * A job for the engine's thread. When its run fails, the error is shown to the user.
 */
public abstract class EngineTask implements Job {

    @Override
    public void error(Throwable e) {
        // The dialog is opened on the event thread, not on the engine's thread that reports the
        // error.
        EventQueue.invokeLater(() -> Main.errorDialog.showThrowable(e));
    }
}
