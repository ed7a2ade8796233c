package unnamed;

import com.talvitec.model.core2.Element;

import javax.swing.Action;

/**
 * Context menu of a location: edit, delete, urgent and committed, colour.
 */
@ComponentNames(names = {"editItem", "deleteItem", "colorMenu"})
public final class LocationPopupMenu extends XmlPopupMenu {
    public LocationPopupMenu(Element element, Action edit, Action delete) {
        // The items come from xml/LocationPopupMenu.xml, which is given the edit and delete
        // actions.
        super("xml/LocationPopupMenu.xml", element, edit, delete);
    }
}
