/*
 * A Swing action that passes a menu click to the owner's about-dialog method and ignores the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Help › About: shows the about dialog.
 */
final class AboutAction extends AbstractAction
{
  private AppContext owner;

  AboutAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    this.owner.showAboutDialog();
  }
}
