/*
 * Action whose only effect is to make the owner's OSLC suite browser visible.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowOslcSuiteDialogAction extends AbstractAction
{
  private AppContext owner;

  ShowOslcSuiteDialogAction(AppContext m) {
	  this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    this.owner.suiteBrowser.setVisible(true);
  }
}
