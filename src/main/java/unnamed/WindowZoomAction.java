package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View › Zoom In and Zoom Out of the window: zooms the selected tab. The editor's and the
 * simulators' zoom keys come here too.
 */
final class WindowZoomAction extends AbstractAction
{
  private AppContext owner;
  private boolean in;

  WindowZoomAction(AppContext m, boolean in) {
    this.owner = m;
    this.in = in;
  }

  public final void actionPerformed(ActionEvent e) {
    if(this.in) {
      this.owner.currentTab.zoomIn();
    } else {
      this.owner.currentTab.zoomOut();
    }
  }
}
