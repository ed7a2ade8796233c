package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit › Redo: redoes the last undone command of the selected tab's command manager.
 */
final class RedoAction extends AbstractAction
{
  private AppContext owner;

  RedoAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    // Does nothing while the selected tab has no command manager.
    if(this.owner.commandManager != null) {
      this.owner.commandManager.redo();
    }
  }
}
