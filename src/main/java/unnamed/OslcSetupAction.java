package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * OSLC › Setup: the dialog choosing the OSLC registry and services.
 */
final class OslcSetupAction extends AbstractAction
{
  private AppContext owner;

  OslcSetupAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    // A new dialog is made each time; nothing is kept between calls.
    new RegistryDialog(this.owner, e.getActionCommand()).setVisible(true);
  }
}
