package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorActionListener implements ActionListener {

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
 EditorActionListener(ErrorComboBox editor) {
  super();
  this.editor = editor;
 }


 @Override
 public final void actionPerformed(ActionEvent event) {
  // Commits the selection on every action event, the same as the focus-lost listener does.
  editor.commitSelection();
 }

}
