/*
 * Popup menu for an instance line, built from xml/InstancePopupMenu.xml with the given edit and
 * delete actions.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import javax.swing.Action;

@ComponentNames(names={"editItem", "deleteItem", "colorMenu"})
public final class InstancePopupMenu extends XmlPopupMenu {

 public InstancePopupMenu(Element element, Action editAction, Action deleteAction) {
  super("xml/InstancePopupMenu.xml", element, editAction, deleteAction);
 }

}
