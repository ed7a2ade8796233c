/*
 * Select-all for whichever component the drag-and-drop handler records as focused. Text components
 * and editor text areas select all their text, and a clipboard handler, such as a diagram view,
 * selects its elements through pasteSelection. Any other focus owner is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class SelectAllAction extends AbstractAction 
{
    private DragDropHandler target;

    SelectAllAction(DragDropHandler target) {
        super();
        this.target = target;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        if (target.focusOwner instanceof JTextComponent) {
            ((JTextComponent) target.focusOwner).selectAll();
        } else if (target.focusOwner instanceof JEditTextArea) {
            ((JEditTextArea) target.focusOwner).selectAll();
        } else if (target.focusOwner instanceof ClipboardHandler) {
            ((ClipboardHandler) target.focusOwner).pasteSelection();
        }
    }

}
