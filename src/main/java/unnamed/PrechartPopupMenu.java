/*
 * Popup menu for prechart elements, built by the XML popup base class from the prechart menu
 * layout with the element and its edit and delete actions.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import javax.swing.Action;

@ComponentNames(names = {"editItem", "deleteItem", "colorMenu"})
public final class PrechartPopupMenu extends XmlPopupMenu {

    public PrechartPopupMenu(Element element, Action editAction, Action deleteAction) {
        super("xml/PrechartPopupMenu.xml", element, editAction, deleteAction);
    }
}
