/*
 * Deletes the current selection in whichever component the DragDropHandler records as focus owner.
 * Text components get an empty replacement, jEdit text areas get empty selected text, and
 * ClipboardHandler implementations get a cutSelection call.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class DeleteSelectionAction extends AbstractAction {
  private DragDropHandler owner;

  DeleteSelectionAction(DragDropHandler actions) {
    owner = actions;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // The branches are tested in order, so a component matching several types takes the first one;
    // a null or other focus owner falls through and nothing happens.
    if (owner.focusOwner instanceof JTextComponent) {
      ((JTextComponent)owner.focusOwner).replaceSelection("");
    }
    else if (owner.focusOwner instanceof JEditTextArea) {
      ((JEditTextArea)owner.focusOwner).setSelectedText("");
    }
    else if (owner.focusOwner instanceof ClipboardHandler) {
      ((ClipboardHandler)owner.focusOwner).cutSelection();
    }
  }
}
