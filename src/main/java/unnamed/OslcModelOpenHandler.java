/*
 * Callback for a model chosen from an OSLC provider. It opens the model from its source URI,
 * queues a view refresh when the verification or Gantt tab is showing, and hides the resource
 * browser. If the URI cannot be read, the error goes to stderr and a dialog, and the browser stays
 * open.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.URI;

import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;

final class OslcModelOpenHandler implements ResourceCallback
{
  private AppContext owner;

  OslcModelOpenHandler(AppContext m) {
	  this.owner = m;
  }

  public final void accept(AuthoredVersionedResource model) {
    try {
      this.owner.openModel(((URI)((TalvitecModel)model).getSource().getValue()).toURL());
      EditorTab selectedTab;
      if((selectedTab = (EditorTab)this.owner.tabs.getSelectedComponent()) == this.owner.verificationTab || selectedTab == this.owner.ganttTab) {
        EventQueue.invokeLater(() -> this.owner.refreshView());
      }

      this.owner.resourceBrowser.setVisible(false);
    } catch(IOException ex) {
      ex.printStackTrace(System.err);
      Main.errorDialog.showWithDetails("Could not open model from OSLC provider", ex.getMessage());
    }
  }
}
