/*
 * Action that saves the system and does nothing when no system is loaded.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveSystemAction extends AbstractAction
{
  private AppContext owner;

  SaveSystemAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    if(owner.hasSystem()) {
      owner.saveSystem();
    }
  }
}
