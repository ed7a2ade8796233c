package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Commits the editor's selection when focus leaves it, so the value is kept without an action
 * event.
 */
final class EditorFocusLostListener extends FocusAdapter {

 /**
  * 
  * The ErrorComboBox for which this listener is responsible.
  * 
  */
 private ErrorComboBox editor;


 /**
  * 
  * Create a listener for the passed editor.
  * 
  */
 EditorFocusLostListener(ErrorComboBox editor) {
  super();
  this.editor = editor;
 }


 @Override
 public final void focusLost(FocusEvent event) {
  editor.commitSelection();
 }

}
