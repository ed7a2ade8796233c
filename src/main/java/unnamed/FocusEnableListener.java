/*
 * Watches focus changes and points the edit menu's actions at the newly focused component. Text
 * components and jEdit text areas get select all and copy, and cut, paste and delete follow
 * whether the component is editable; clipboard handlers get all five actions. Any other component
 * clears the focus owner and disables all five. A null value or a root pane leaves the previous
 * state in place.
 */
package unnamed;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class FocusEnableListener implements PropertyChangeListener
{
  private DragDropHandler target;

  FocusEnableListener(DragDropHandler a1) {
    this.target = a1;
  }

  public final void propertyChange(PropertyChangeEvent e) {
    Object newValue;
    if((newValue = e.getNewValue()) instanceof Component) {
      DragDropHandler target = this.target;
      Component newFocus = (Component)newValue;
      // target and editMenu are two names for the same handler.
      DragDropHandler editMenu = target;
      if(newFocus instanceof JTextComponent) {
        editMenu.focusOwner = newFocus;
        JTextComponent tc = (JTextComponent)newFocus;
        editMenu.selectAllAction.setEnabled(true);
        editMenu.copyAction.setEnabled(true);
        // A read-only text field can still be copied from, but it cannot be cut, pasted into or
        // deleted from.
        editMenu.cutAction.setEnabled(tc.isEditable());
        editMenu.pasteAction.setEnabled(tc.isEditable());
        editMenu.deleteAction.setEnabled(tc.isEditable());
      } else if(newFocus instanceof JEditTextArea) {
        editMenu.focusOwner = newFocus;
        JEditTextArea ta = (JEditTextArea)newFocus;
        editMenu.selectAllAction.setEnabled(true);
        editMenu.copyAction.setEnabled(true);
        editMenu.cutAction.setEnabled(ta.isEditable());
        editMenu.pasteAction.setEnabled(ta.isEditable());
        editMenu.deleteAction.setEnabled(ta.isEditable());
      } else if(newFocus instanceof ClipboardHandler) {
        editMenu.focusOwner = newFocus;
        editMenu.selectAllAction.setEnabled(true);
        editMenu.copyAction.setEnabled(true);
        editMenu.cutAction.setEnabled(true);
        editMenu.pasteAction.setEnabled(true);
        editMenu.deleteAction.setEnabled(true);
      } else if(newFocus != null && !(newFocus instanceof JRootPane)) {
        editMenu.focusOwner = null;
        editMenu.selectAllAction.setEnabled(false);
        editMenu.copyAction.setEnabled(false);
        editMenu.cutAction.setEnabled(false);
        editMenu.pasteAction.setEnabled(false);
        editMenu.deleteAction.setEnabled(false);
      }
    }

  }
}
