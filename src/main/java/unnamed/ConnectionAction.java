package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Server › connection item: makes the connection the item names the engine's.
 */
final class ConnectionAction extends AbstractAction
{
  /**
   * The context whose engine connection the item sets.
   */
  private AppContext owner;

  ConnectionAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    // The item's action command is the connection's name.
    this.owner.setConnectionMode(e.getActionCommand());
  }
}
