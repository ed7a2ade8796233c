/*
 * Action that removes the template shown in the editor through the document's command manager and
 * then selects the element the command reports as modified; it does nothing when no template is
 * current.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.RemoveTemplateCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveTemplateAction extends AbstractAction
{
  private AppContext owner;

  RemoveTemplateAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    TemplateEditor te = this.owner.templateEditor;
    AbstractTemplate template;
    if((template = te.getCurrentTemplate()) != null) {
      boolean current = te.getCurrentTemplate() == template;
      RemoveTemplateCommand cmd = new RemoveTemplateCommand(template);
      te.getDocument().getCommandManager().execute(cmd);
      if(current) {
        te.selection.select(cmd.getModifiedElement());
      }
    }

  }
}
