/*
 * Sets the color of the popup menu's element through its template's command manager, taking the
 * color from the triggering item's action command.
 */
package unnamed;

import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SetColorAction extends AbstractAction 
{
    private XmlPopupMenu menu;

    SetColorAction(XmlPopupMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        // The action command must be a string that Color.decode accepts, such as "#FF0000" for
        // red; a malformed string throws NumberFormatException.
        Color color = Color.decode(ev.getActionCommand());
        menu.element.getTemplate().getCommandManager().execute(
                 new SetPropertyCommand(menu.element, "color", color));
    }
}
