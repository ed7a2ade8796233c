package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tools › Check Syntax: compiles the model on the engine and lists its problems.
 */
final class CheckSyntaxAction extends AbstractAction
{
  private AppContext owner;

  CheckSyntaxAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    // The event itself is ignored.
    this.owner.verifyDocument();
  }
}
