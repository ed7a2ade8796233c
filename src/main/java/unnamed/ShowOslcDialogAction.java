/*
 * Action whose only effect is to make the owner's OSLC resource browser visible.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowOslcDialogAction extends AbstractAction
{
  private AppContext owner;

  ShowOslcDialogAction(AppContext m) {
	  this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    this.owner.resourceBrowser.setVisible(true);
  }
}
