package unnamed;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/**
 * Enables or disables the Edit menu items to match the newly focused component.
 */
final class FocusEnableListener implements PropertyChangeListener
{
  private EditMenu target;

  FocusEnableListener(EditMenu a1) {
    this.target = a1;
  }

  public final void propertyChange(PropertyChangeEvent e) {
    Object newValue;
    // Only Component values count; a null focus value changes nothing.
    if((newValue = e.getNewValue()) instanceof Component) {
      EditMenu target = this.target;
      Component newFocus = (Component)newValue;
      EditMenu editMenu = target;
      if(newFocus instanceof JTextComponent) {
        editMenu.focused = newFocus;
        JTextComponent tc = (JTextComponent)newFocus;
        editMenu.selectAllItem.setEnabled(true);
        EditMenu.menuItems.copyItem.setEnabled(true);
        // Cut, paste and delete need an editable text component; copy and select-all are always
        // allowed.
        EditMenu.menuItems.cutItem.setEnabled(tc.isEditable());
        EditMenu.menuItems.pasteItem.setEnabled(tc.isEditable());
        editMenu.deleteItem.setEnabled(tc.isEditable());
      } else if(newFocus instanceof JEditTextArea) {
        editMenu.focused = newFocus;
        JEditTextArea ta = (JEditTextArea)newFocus;
        editMenu.selectAllItem.setEnabled(true);
        EditMenu.menuItems.copyItem.setEnabled(true);
        EditMenu.menuItems.cutItem.setEnabled(ta.isEditable());
        EditMenu.menuItems.pasteItem.setEnabled(ta.isEditable());
        editMenu.deleteItem.setEnabled(ta.isEditable());
      } else if(newFocus instanceof ClipboardHandler) {
        editMenu.focused = newFocus;
        editMenu.selectAllItem.setEnabled(true);
        EditMenu.menuItems.copyItem.setEnabled(true);
        EditMenu.menuItems.cutItem.setEnabled(true);
        EditMenu.menuItems.pasteItem.setEnabled(true);
        editMenu.deleteItem.setEnabled(true);
      } else if(newFocus != null && !(newFocus instanceof JRootPane)) {
        editMenu.focused = null;
        editMenu.selectAllItem.setEnabled(false);
        EditMenu.menuItems.copyItem.setEnabled(false);
        EditMenu.menuItems.cutItem.setEnabled(false);
        EditMenu.menuItems.pasteItem.setEnabled(false);
        editMenu.deleteItem.setEnabled(false);
      }
    }

  }
}
