package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * View › Labels items: the checked items become the labels the selected tab shows. The editor
 * keeps them in the editor's view options, the other tabs in the display options.
 */
final class ShowLabelsAction extends AbstractAction
{
  // The label kinds of the items, in the order of the items below
  private static final String[] kinds = {"select", "guard", "sync", "assign", "invariant", "exponentialrate",
      "probability", "comments"};
  private AppContext owner;

  ShowLabelsAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    AppContext m = this.owner;
    // These items are in the same order as kinds, so items[i] controls kinds[i] and the two lists
    // must change together.
    JCheckBoxMenuItem[] items = {m.showSelectionItem, m.showGuardItem, m.showSyncItem, m.showUpdateItem,
        m.showInvariantItem, m.showExponentialRateItem, m.showProbabilityItem, m.showCommentsItem};
    // This is an identity check: only the template editor tab uses the editor options.
    boolean editor = m.currentTab == m.templateEditor;
    ViewOptions o = editor ? Main.editorOptions : Main.displayOptions;
    o.showSelectionLabels = items[0].isSelected();
    o.showGuardLabels = items[1].isSelected();
    o.showSyncLabels = items[2].isSelected();
    o.showUpdateLabels = items[3].isSelected();
    o.showInvariantLabels = items[4].isSelected();
    o.showExponentialRateLabels = items[5].isSelected();
    o.showProbabilityLabels = items[6].isSelected();
    o.showCommentsLabels = items[7].isSelected();
    // The editor refreshes both of its views from the options, while other tabs have each label
    // kind set directly.
    if(editor) {
      m.templateEditor.graphicalView.showEditorOptions();
      m.templateEditor.textualView.showEditorOptions();
    } else {
      for(int i = 0; i < kinds.length; ++i) {
        m.currentTab.setLabelVisible(kinds[i], items[i].isSelected());
      }
    }
  }
}
