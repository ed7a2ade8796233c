/*
 * Imports chosen templates from another document file into the current document. The user picks a
 * file, its templates and their names are collected, and a dialog marks which to keep. Each kept
 * template is cloned, imported into the current document and wrapped in an insert command, and all
 * commands run in one execute call.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Action for importing templates
 */
final class ImportTemplatesAction extends AbstractAction {

	private AppContext owner;

	ImportTemplatesAction(AppContext owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			owner.openChooser.setDirectory(Main.getImportDir());
			if (owner.openChooser.openFile(AppContext.messages
					.getString("si_importFrom"))) {
				AppContext owner = this.owner;
				Document importDoc = owner.createPrototypeDocument().load(
						owner.openChooser.toUrl());
				ArrayList templates = new ArrayList();
				ArrayList names = new ArrayList();
				importDoc.acceptSafe(new TemplateNameCollector(templates, names));
				// The dialog fills selection in place, and nameArray is expected to line up with
				// templates index by index.
				boolean[] selection = new boolean[templates.size()];
				String[] nameArray = (String[]) names.toArray(new String[templates
						.size()]);
				try {
					if (VisibleVariablesDialog.show(owner, AppContext.messages
							.getString("si_chooseTemplates"), nameArray,
							selection)) {
						ArrayList cmds = new ArrayList();
						for (int i = 0; i < selection.length; i++) {
							if (selection[i]) {
								Template t = (Template) ((AbstractTemplate) templates
										.get(i)).clone();
								t.importInto(owner.getDocument());
								// Every command inserts after the document's last element as read
								// when that command is built; all commands are built before any of
								// them runs.
								Command cmd = new InsertElementCommand(owner
										.getDocument().getCommandManager(),
										owner.getDocument(), owner.getDocument()
												.getLast(), t);
								cmds.add(cmd);
							}
						}
						owner.getDocument().getCommandManager().execute(
								(Command[]) cmds.toArray(new Command[0]));
					}
				} catch (CloneNotSupportedException ex) {
					assert false;
				}
				// The import directory is remembered once a file was chosen and loaded, even if
				// the template dialog was cancelled.
				Main.setImportDir(owner.openChooser.file.getParentFile());
			}
		} catch (IOException ex) {
			Main.errorDialog.show(ex.getMessage());
		}
	}
}
