package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit › Undo: undoes the last command of the selected tab's command manager.
 */
final class UndoAction extends AbstractAction
{
  private AppContext owner;

  UndoAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    if(this.owner.commandManager != null) {
      this.owner.commandManager.undo();
    }
  }
}
