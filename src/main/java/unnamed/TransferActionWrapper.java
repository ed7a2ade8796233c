package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.syntax.jedit.JEditTextArea;

/**
 * Edit › Cut, Copy and Paste: runs TransferHandler's action of that name on the focused component
 * rather than on the menu item. The jEdit text area has no transfer handler and does it itself.
 */
final class TransferActionWrapper extends AbstractAction
{
  private DragDropHandler handler;
  private Action action;

  TransferActionWrapper(DragDropHandler handler, Action action) {
    this.handler = handler;
    this.action = action;
  }

  public final void actionPerformed(ActionEvent e) {
    Component target = this.handler.focusOwner;
    String name = (String)this.action.getValue(NAME);
    if(target instanceof JEditTextArea) {
      JEditTextArea area = (JEditTextArea)target;
      if("cut".equals(name)) {
        area.cut();
      } else if("copy".equals(name)) {
        area.copy();
      } else {
        area.paste();
      }
    } else if(target != null) {
      this.action.actionPerformed(new ActionEvent(target, ActionEvent.ACTION_PERFORMED, name));
    }
  }
}
