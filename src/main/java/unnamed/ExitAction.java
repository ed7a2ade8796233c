package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File › Exit: leaves the program once unsaved changes are saved or dropped.
 */
final class ExitAction extends AbstractAction
{
  private AppContext owner;

  ExitAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    // Whether the program really ends is decided by the owner.
    this.owner.exitApplication();
  }
}
