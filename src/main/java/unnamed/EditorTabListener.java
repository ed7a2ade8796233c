/*
 * Reacts to a tab switch by moving the owner's property listener from the old tab to the new one
 * and applying the options that tab needs. The template editor gets editor options, and errors
 * from the query panel's last check are republished as problems. The verification, Gantt and query
 * tabs get display options with editing turned off.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.gui.Main;
import com.talvitec.model.io2.Problem;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EditorTabListener implements ChangeListener
{
  private AppContext mainWindow;

  EditorTabListener(AppContext m) {
    this.mainWindow = m;
  }

  public final void stateChanged(ChangeEvent e) {
    AppContext m;
    (m = this.mainWindow).currentTab.removePropertyChangeListener(m.tabPropertyListener);
    m.currentTab.disableEditing();
    m.currentTab = (EditorTab)m.tabs.getSelectedComponent();
    assert m.currentTab != null;
    if(m.currentTab == m.templateEditor) {
      m.applyOptions(Main.editorOptions);
      QueryPanel queryPanel;
      ArrayList errors;
      // This is null when there is no check task; an empty list also skips the update, so the
      // problems already shown stay in place.
      if((errors = (queryPanel = m.queryPanel).checkTask == null ? null : queryPanel.checkTask.exceptions) != null && !errors.isEmpty()) {
        ArrayList problems = new ArrayList();
        for(CannotEvaluateException error : (ArrayList<CannotEvaluateException>)errors) {
          // Errors with a blank path are dropped and never become problems.
          if(error != null && !error.errorPath.isBlank()) {
            problems.add(new Problem("ERROR", error.errorPath, error.startLine, error.startColumn, error.endLine, error.endColumn, error.getMessage()));
          }
        }
        m.problemsHolder.put(problems);
      }
    } else if(m.currentTab == m.verificationTab || m.currentTab == m.ganttTab || m.currentTab == m.queryPanel) {
      m.applyOptions(Main.displayOptions);
      m.updateEditingState(false);
    }

    // The new tab's listener is attached before actions, selection, property and status are
    // refreshed from it.
    m.currentTab.addPropertyChangeListener(m.tabPropertyListener);
    m.currentTab.updateActions();
    m.updateSelection(m.currentTab.currentSelection());
    m.updateProperty(m.currentTab.currentProperty());
    m.refreshStatus();
  }
}
