/*
 * Popup menu for message elements, built by the XML popup base class from the message menu layout
 * with the element and its edit and delete actions.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import javax.swing.Action;

@ComponentNames(names = {"editItem", "deleteItem", "colorMenu"})
public final class MessagePopupMenu extends XmlPopupMenu {

    public MessagePopupMenu(Element element, Action editAction, Action deleteAction) {
        super("xml/MessagePopupMenu.xml", element, editAction, deleteAction);
    }
}
