package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * View › Labels › Show All: checks every label item and shows those labels in the selected tab.
 */
final class ShowAllLabelsAction extends AbstractAction
{
  private AppContext owner;

  ShowAllLabelsAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    AppContext m = this.owner;
    for(JCheckBoxMenuItem item : new JCheckBoxMenuItem[]{m.showSelectionItem, m.showGuardItem, m.showSyncItem,
        m.showUpdateItem, m.showInvariantItem, m.showExponentialRateItem, m.showProbabilityItem, m.showCommentsItem}) {
      item.setSelected(true);
    }
    // The shared action then applies the items just checked, which relies on this list being in
    // the same order as its own.
    m.showLabelsAction.actionPerformed(e);
  }
}
