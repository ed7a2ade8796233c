/*
 * Clears the color of the popup menu's element by running a property command with a null value
 * through the element's template command manager.
 */
package unnamed;

import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetColorAction extends AbstractAction 
{
    private XmlPopupMenu menu;

    ResetColorAction(XmlPopupMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        menu.element.getTemplate().getCommandManager().execute(
                 new SetPropertyCommand(menu.element, "color", null));
    }
}
