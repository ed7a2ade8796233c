package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tools › Convert: writes a copy of the model in the form the chosen file's extension names, the
 * .xta text form by default, as Main's --export-xta does. The current file stays the same.
 */
final class ConvertAction extends AbstractAction
{
  private AppContext owner;

  ConvertAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    FileHelper fd = new FileHelper(this.owner);
    // The dialog offers only .xta files.
    fd.addFilter("xta", "TALVITEC System");
    fd.setDirectory(Main.getCurrentDir());
    try {
      if(fd.showSaveDialog(e.getActionCommand(), "xta")) {
        // A copy is saved, so the open document and its file are left as they were.
        this.owner.getDocumentCopy().save(fd.file);
      }
    } catch(Exception ex) {
      // Any failure is shown in the error dialog instead of escaping the event handler.
      Main.errorDialog.showThrowable(ex);
    }
  }
}
