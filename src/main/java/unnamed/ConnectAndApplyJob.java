/*
 * Engine task that connects the engine and then, if the current document has settings, applies
 * them as option settings.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.model.core2.EngineSettings;

import java.io.IOException;

final class ConnectAndApplyJob extends EngineTask
{
  private AppContext owner;

  ConnectAndApplyJob(AppContext m) {
	  this.owner = m;
  }

  /**
   * Engine and I/O exceptions from connecting or applying are not caught here, so they pass to
   * whoever calls run.
   */
  public final void run(Engine e) throws EngineException, IOException {
    e.connect();
    EngineSettings settings;
    if((settings = (EngineSettings)this.owner.currentDocument().getSettings()) != null) {
      e.setOptionSettings(settings);
    }

  }
}
