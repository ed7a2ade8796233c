/*
 * Creates a new LSC template with a unique name derived from LscTemplate, a length of 210 and one
 * instance line at (0,0). It inserts the template through the document's command manager relative
 * to the editor's current template, then selects it.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for inserting new LSC template
 */
final class NewLscTemplateAction extends AbstractAction {

	private AppContext owner;

	NewLscTemplateAction(AppContext owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		TemplateEditor editor = owner.templateEditor;
		String uniqueName = editor.uniqueTemplateName("LscTemplate");
		Document d = editor.getDocument();
		LscTemplate lsc = d.createLscTemplate();
		lsc.setProperty("length", Integer.valueOf(210));
		InstanceLine inst = lsc.createInstanceLine();
		inst.setProperty("x", Integer.valueOf(0));
		inst.setProperty("y", Integer.valueOf(0));
		lsc.insert(inst, null);
		lsc.setProperty("name", uniqueName);
		CommandManager cm = d.getCommandManager();
		// All properties are set before the command is built, so the command inserts a complete
		// template.
		Command c = new InsertTemplateCommand(d, editor
				.getCurrentTemplate(), lsc);
		cm.execute(c);
		editor.selection.select(lsc);
	}
}
