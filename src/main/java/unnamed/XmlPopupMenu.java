/*
 * Builds an element's context menu from a named layout through ComponentLoader, then sets the
 * items to match the element. In the color submenu, when it exists, the first item takes the
 * prototype's color, and the radio item equal to the element's current color is selected. Each
 * top-level check box bound to the flag action is ticked according to whether the element has the
 * flag named in its action command.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Context menu for one element. ComponentLoader fills the items, then the color and flag items are
 * set to match the element.
 */
public class XmlPopupMenu extends JPopupMenu {
    protected JMenuItem editItem;
    protected JMenuItem deleteItem;

    protected Element element;

    protected JMenu colorMenu;

    public Action editAction;
    public Action deleteAction;

    /**
     * These fields are initialised before the constructor body runs, so the loader can already
     * bind menu items to these action objects.
     */
    public final AbstractAction setColorAction = new SetColorAction(this);
    public final AbstractAction setDefaultColorAction = new ResetColorAction(this);
    public final AbstractAction setPropertyAction = new FlagToggleAction(this);

    public XmlPopupMenu (String name, Element element, Action edit, Action delete) {
        this.element = element;
        this.editAction = edit;
        this.deleteAction = delete;

        ComponentLoader builder = new ComponentLoader(this);
        builder.load(name, this);
        
        // The color handling runs only if colorMenu is non-null after loading.
        if (colorMenu != null) {
            Color currentColor = element.getColor();
            Color defaultColor = element.getPrototype().getColor();
            
            try {
                // The first item's text is drawn in the prototype's default color.
                colorMenu.getItem(0).setForeground(defaultColor);
                Component[] items = colorMenu.getMenuComponents(); 
                for (int i = 0, n = items.length; i < n; i++) {
                    // Every component of the color submenu must be a JMenuItem; any other
                    // component throws, and the exception is rethrown below.
                    JMenuItem item = (JMenuItem) items[i];
                    if (item.getAction() == setColorAction) {
                        JRadioButtonMenuItem radioItem = (JRadioButtonMenuItem) item;
                        Color itemColor = Color.decode(radioItem.getActionCommand());
                        // The first radio item whose decoded color equals the element's color is
                        // selected, and the loop stops there. A null current color matches no
                        // item, so none is selected.
                        if (itemColor.equals(currentColor)) {
                            radioItem.setSelected(true);
                            break;
                        }
                    }
                }
            } catch(Exception e) {
                // Any failure while matching colors is rethrown unchecked, which makes the
                // constructor fail.
                throw new RuntimeException(e);
            }
        }
 
        // reflect the element's flags in the check box items
        Component[] comps = getComponents();
        // Only direct children of the popup are checked, so check boxes inside submenus keep their
        // loaded state.
        for (int i = 0, n = comps.length; i < n; i++) {
            Component comp = comps[i];
            if (comp instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem flag = (JCheckBoxMenuItem) comp;
                if (flag.getAction() == setPropertyAction) {
                    // The flag name is the part of the action command before the first comma; for
                    // example, "urgent,Urgent" gives "urgent".
                    String name2 = flag.getActionCommand().split(",")[0];
                    boolean flagState = element.hasFlag(name2);
                    flag.setState(flagState);
                }
            }
        }
    }
    
}
