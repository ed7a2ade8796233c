package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * View › Zoom To: zooms the selected tab to a level the user picks.
 */
final class ZoomToAction extends AbstractAction
{
  private static final String[] levels = {"25%", "50%", "75%", "100%", "150%", "200%", "300%", "400%"};
  private AppContext owner;

  ZoomToAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    // The dialog is titled with the menu item's text; closing it keeps the zoom.
    Object level = JOptionPane.showInputDialog(this.owner, null, e == null ? null : e.getActionCommand(),
        JOptionPane.QUESTION_MESSAGE, null, levels, "100%");
    if(level != null) {
      String s = (String)level;
      this.owner.currentTab.zoom(Double.parseDouble(s.substring(0, s.length() - 1)));
    }
  }
}
