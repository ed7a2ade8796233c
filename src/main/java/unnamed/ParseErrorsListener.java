/*
 * On an action, reads the "errors" value of the editor's property and shows every syntax error in
 * the error dialog, one line each.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

final class ParseErrorsListener implements ActionListener {

 private ErrorComboBox editor;


 ParseErrorsListener(ErrorComboBox editor) {
  this.editor = editor;
 }


 @Override
 public final void actionPerformed(ActionEvent event) {
  ArrayList errors = (ArrayList) editor.element
                         .getProperty(editor.propertyName)
                         .getPropertyValue("errors");

  // With no error list, or an empty one, no dialog appears.
  if ((errors == null) || errors.isEmpty()) {
   return;
  }

  StringBuilder cause = new StringBuilder();

  for (Iterator i = errors.iterator(); i.hasNext();) {
   SyntaxErrorException e = (SyntaxErrorException) i.next();
   // Only the start offset is shifted by one; for example startOffset 4, endOffset 9 and reason
   // "x" give "5 - 9: x".
   cause.append(e.startOffset + 1)
		.append(" - ")
		.append(e.endOffset)
		.append(": ")
		.append(e.reason)
		.append("\n");
  }

  Main.errorDialog.showWithDetails("Parse errors:", cause.toString());
 }

}
