/*
 * Popup menu for one element, built from an XML layout with edit and delete actions; its hot and
 * cold radio items start out matching the element's isHot flag.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscElement;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

@ComponentNames(names = {"editItem", "deleteItem", "cold", "hot", "colorMenu"})
public final class ConditionPopupMenu extends XmlPopupMenu
{
  private JRadioButtonMenuItem hot;
  private JRadioButtonMenuItem cold;


  public ConditionPopupMenu(Element e, Action edit, Action delete)
  {
    super("xml/ConditionPopupMenu.xml", e, edit, delete);
    
    // The element must be an LscElement, and hot and cold must already be set by the superclass
    // constructor, because this class never assigns them.
    boolean selected = ((LscElement)this.element).isHot();
    
    try
    {
      if (selected)
         hot.setSelected(true);
      else
        cold.setSelected(true);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
}
