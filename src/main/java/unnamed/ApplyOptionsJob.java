/*
 * Engine task that pushes the open document's settings to the engine; it does nothing when no
 * document is open, and it prints engine errors instead of rethrowing them.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;

final class ApplyOptionsJob extends EngineTask
{
  private AppContext owner;

  ApplyOptionsJob(AppContext m) {
	  this.owner = m;
  }

  public final void run(Engine e) {
    try {
      if(this.owner.currentDocument() != null) {
        e.setOptionSettings(this.owner.currentDocument().getSettings());
      }
    } catch(EngineException ex) {
      ex.printStackTrace();
    }
  }
}
