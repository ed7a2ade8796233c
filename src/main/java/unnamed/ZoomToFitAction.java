package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View › Zoom to Fit: fits the selected tab's view to its content.
 */
final class ZoomToFitAction extends AbstractAction
{
  private AppContext owner;

  ZoomToFitAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    this.owner.currentTab.zoomToFit();
  }
}
