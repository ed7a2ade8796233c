/*
 * Popup menu for a text element with one of two layouts. The five-argument form uses the generic
 * layout and replaces the item texts with resource strings. The three-argument form uses the edge
 * layout and keeps the texts it loads.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.util.ResourceBundle;

import javax.swing.Action;

@ComponentNames(names={"editItem","deleteItem","colorMenu"})
public final class TextPopupMenu extends XmlPopupMenu
{
 
 public TextPopupMenu( Element element, ResourceBundle resources, String name, Action edit, Action delete )
 {
  super("xml/GenericPopupMenu.xml", element, edit, delete );
  // The key is the prefix name followed by the item's loaded text; for example, name "message" and
  // item text "Edit" look up "messageEdit". ResourceBundle throws MissingResourceException when
  // the key is absent.
  editItem.setText(resources.getString(name+editItem.getText()));
  deleteItem.setText(resources.getString(name+deleteItem.getText()));
 }
 
 public TextPopupMenu( Element element, Action edit, Action delete ){
  super("xml/EdgePopupMenu.xml", element, edit, delete);
 }
}
