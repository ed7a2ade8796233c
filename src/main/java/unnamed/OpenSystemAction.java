/*
 * Action that lets the user pick a model file, opens it, and refreshes whichever analysis tab is
 * showing. When a system is already open, the dialog starts in the current directory with that
 * document's file preselected. The folder of the chosen file becomes the new current directory.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.AbstractAction;

final class OpenSystemAction extends AbstractAction
{
  private AppContext owner;

  OpenSystemAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    FileHelper fd = new FileHelper(this.owner);
    fd.addFilter("ta,xta,xml", "TALVITEC System");
    try {
      if(this.owner.hasSystem()) {
        fd.setDirectory(Main.getCurrentDir());
        // The file is preselected only when a document exists and its #file property is set.
        if((this.owner.documentHolder.get() != null ? (File)((Document)this.owner.documentHolder.get()).getPropertyValue("#file") : null) != null) {
          fd.setFile((File)this.owner.currentDocument().getPropertyValue("#file"));
        }
      }

      if(fd.openFile(AppContext.messages.getString("si_openSystem"))) {
        this.owner.openModel(fd.toUrl());
        Main.setCurrentDir(fd.file.getParentFile());
        EditorTab selectedTab;
        // Refreshes are queued with invokeLater so they run after the current event, once the
        // model is open; the Gantt pane is cleared first so no chart from the old model stays
        // visible.
        if((selectedTab = (EditorTab)this.owner.tabs.getSelectedComponent()) == this.owner.verificationTab) {
          EventQueue.invokeLater(() -> this.owner.refreshView());
        } else if(selectedTab == this.owner.ganttTab) {
          this.owner.ganttTab.ganttPane.clear();
          EventQueue.invokeLater(() -> this.owner.refreshView());
        } else if(selectedTab == this.owner.queryPanel) {
          EventQueue.invokeLater(() -> this.owner.refreshView());
        }
      }
    } catch(MalformedURLException ex) {
      throw new RuntimeException(ex);
    } catch(IOException ex) {
      Main.errorDialog.show(ex.getMessage());
    }
  }
}
