/*
 * Toggles a flag property on the popup menu's element. The flag is named by the first entry of the
 * comma-separated action command.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FlagToggleAction extends AbstractAction
{
  private XmlPopupMenu h;


  FlagToggleAction(XmlPopupMenu handle)
  {
    h = handle;
  }


  public final void actionPerformed(ActionEvent event)
  {
    final String[] c = event.getActionCommand().split(",");
    
    // Clearing a set flag only sets it to false. Setting it to true also sets every other listed
    // property to null, all in one execute call. For example, the command "hot,cold" sets hot to
    // true and cold to null.
    if (h.element.hasFlag(c[0])) {
      h.element.getTemplate().getCommandManager().execute(
        new SetPropertyCommand(h.element, c[0], Boolean.FALSE)
      );
    } else {
      Command[] cmd = new Command[c.length];
      cmd[0] = new SetPropertyCommand(h.element, c[0], Boolean.TRUE);
      
      for (int i = 1; i < c.length; ++i)
        cmd[i] = new SetPropertyCommand(h.element, c[i], null);
      h.element.getTemplate().getCommandManager().execute(cmd); 
    }
  }
}
