package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File › Save As: saves the model under a name the user chooses.
 */
final class SaveAsAction extends AbstractAction
{
  private AppContext owner;

  SaveAsAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    // Passes true, where a plain save would not.
    this.owner.saveSystem(true);
  }
}
