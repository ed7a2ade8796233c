/*
 * Opens a connection dialog over a new list copied from the engine's current connections, so later
 * changes to the map do not alter that list.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

final class ShowConnectionsAction extends AbstractAction
{
  private AppContext owner;

  ShowConnectionsAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    new ConnectionDialog(this.owner, new ArrayList(owner.engine.getConnections().values()));
  }
}
