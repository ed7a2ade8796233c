/*
 * Turns a close request on the main window into a call to the owner's quit method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter
{
  private AppContext owner;

  MainWindowCloseListener(AppContext m) {
    this.owner = m;
  }

  public final void windowClosing(WindowEvent e) {
    this.owner.quit();
  }
}
