/*
 * Combo box bound to one string property of a model element. setElement first commits the current
 * selection to the old element, then moves the property listener to the new element and shows its
 * value. commitSelection writes a changed selection back through the element template's command
 * manager. Changes made to the property elsewhere come back through ComboBoxListener and reset the
 * selection. The constructor wires focus, mouse and action listeners and a popup item labelled
 * "Show error(s)".
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.SetPropertyCommand;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ErrorComboBox extends JComboBox
{
  Element element;
  String propertyName;

  JPopupMenu errorMenu;
  private final JMenuItem showErrorsItem;

  /**
   * The same instance is added to and removed from the bound property, so removing it on rebinding
   * matches the earlier add.
   */
  private EventListener listener = new ComboBoxListener(this);
  
  
  public ErrorComboBox()
  {
    super();
    
    this.addFocusListener(new EditorFocusLostListener(this));
    
    this.errorMenu = new JPopupMenu();
    
    this.showErrorsItem = new JMenuItem("Show error(s)");
    this.showErrorsItem.addActionListener(new ParseErrorsListener(this));
    this.errorMenu.add(this.showErrorsItem);
    
    this.addMouseListener(new PopupTriggerListener(this));
    this.addActionListener(new EditorActionListener(this));
  }
  
  
  public final void setElement(Element e, String p)
  {
    // Commits while element and propertyName still describe the old binding, so a pending edit
    // goes to the element it was made on.
    this.commitSelection();
    
    if (this.element != null)
    {
      this.element.getProperty(this.propertyName).removeListener(this.listener);
    }
    
    this.element = e;
    this.propertyName = p;
    
    if (this.element != null)
    {
      // A property with no local value first gets an empty string of its own, and only then is it
      // listened to and shown.
      if (this.element.isPropertyLocal(this.propertyName) == false)
      {
        this.element.setProperty(this.propertyName, "");
      }
    
      this.element.getProperty(this.propertyName).addListener(this.listener);
      this.setSelectedItem(this.element.getPropertyValue(this.propertyName).toString());
    }
  }
  
  
  /**
   * The selected item must be a String. The comparison ignores case, so changing only letter case
   * issues no command. Any other change goes through the command manager as one
   * SetPropertyCommand.
   */
  public final void commitSelection()
  {
    if (this.element != null)
    {
      String text = (String)this.getSelectedItem();
    
      if (text.compareToIgnoreCase((String)this.element.getPropertyValue(this.propertyName)) != 0)
      {
        this.element.getTemplate().getCommandManager().execute(
          new SetPropertyCommand(this.element, this.propertyName, text));
      }
    }
  }
}
