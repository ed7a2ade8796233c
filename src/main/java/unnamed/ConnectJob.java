/*
 * Job that connects the engine and marks the owner disconnected if connecting throws an engine or
 * I/O exception, or if the job reports an error; nothing is rethrown.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.Job;

import java.io.IOException;

final class ConnectJob implements Job
{
  private AppContext owner;

  ConnectJob(AppContext m) {
	  this.owner = m;
  }

  public final void run(Engine e) {
    try {
      e.connect();
    } catch(EngineException ex) {
      this.owner.setConnected(false);
    } catch(IOException ex) {
      this.owner.setConnected(false);
    }

  }

  public final void error(Throwable e) {
	  this.owner.setConnected(false);
  }
}
