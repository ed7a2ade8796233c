/*
 * Engine subclass that reports connection state changes to the user interface. The version and
 * options are fetched on the calling thread, and every UI update is posted to the event thread
 * with invokeLater.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineOptions;
import com.talvitec.gui.Main;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;

final class UiEngine extends Engine
{
  private AppContext owner;

  UiEngine(AppContext m) {
    this.owner = m;
  }

  protected final void connected() {
    try {
      String version = getVersion();
      EngineOptions options = getOptions();
      // The options are stored on this thread before the queued UI task applies them to the query
      // panel.
      owner.optionsStore.put(options);
      EventQueue.invokeLater(() -> {
        owner.queryPanel.addStatus(stub.getConnection().toString());
        owner.queryPanel.addStatus(version);
        owner.queryPanel.applyEngineOptions(options);
        owner.onConnected();
      });
    } catch(Exception ex) {
      disconnect();
      SwingUtilities.invokeLater(() -> {
        owner.queryPanel.applyEngineOptions((EngineOptions)null);
        Main.errorDialog.showException("Error while establishing connection to engine", ex);
      });
    }

    SwingUtilities.invokeLater(() -> owner.setConnected(true));
  }

  protected final void connecting() {
    SwingUtilities.invokeLater(() -> {
      owner.templateEditor.setStatusMessage(AppContext.messages.getString("si_connectingToServer"));
    });
  }

  protected final void disconnected() {
    SwingUtilities.invokeLater(() -> {
      owner.setConnected(false);
      // The status line is posted as a second event, so it appears after the connected flag has
      // been cleared.
      EventQueue.invokeLater(() -> {
        owner.queryPanel.addStatus(AppContext.messages.getString("si_disconnected"));
      });
    });
  }
}
