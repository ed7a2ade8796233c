/*
 * Action that builds a new template with a unique name based on "Template", inserts it through the
 * document's command manager, and then selects it.
 */
package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewTemplateAction extends AbstractAction
{
  private AppContext owner;

  NewTemplateAction(AppContext m) {
	  this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    TemplateEditor te = this.owner.templateEditor;
    String name = te.uniqueTemplateName("Template");
    Document d = te.getDocument();
    Template t = d.createTemplate();
    // The template is fully built before the insert command runs: it has one location marked init
    // and placed at (0,0).
    Location l = t.createLocation();
    l.setProperty("init", Boolean.TRUE);
    l.setProperty("x", Integer.valueOf(0));
    l.setProperty("y", Integer.valueOf(0));
    t.insert(l, null);
    t.setProperty("name", name);
    // The insert position is given relative to the template currently shown in the editor.
    d.getCommandManager().execute(new InsertTemplateCommand(d, te.getCurrentTemplate(), t));
    te.selection.select(t);
  }
}
