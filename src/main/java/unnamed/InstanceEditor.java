/*
 * Edits an instance line's name and comments in a dialog whose layout comes from
 * xml/InstanceLineEditor.xml. On accept, both trimmed texts are set through one command-manager
 * call, and then the dialog closes.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@ComponentNames(names={"editorPanel", "nameControl", "comments", "okTextButton", "cancelTextButton"})
public final class InstanceEditor extends EditorDialog {

 private JTextField nameControl;

 private JTextArea comments;


 public InstanceEditor(JFrame frame, Element element) {
  this(frame, element, "Edit");
 }


 private InstanceEditor(JFrame frame, Element element, String mode) {
  super(frame, element, mode, "xml/InstanceLineEditor.xml");

  // The controls are used right after the superclass constructor returns, so they must already be
  // bound by then.
  enableTabFocus(comments);
  nameControl.setText(getPropertyText("name"));
  comments.setText(getPropertyText("comments"));
  pack();
  setLocationRelativeTo(frame);
 }


 @Override
 public final void accept() {
  // Both set commands are passed to a single execute call.
  element.getTemplate().getCommandManager()
					 .execute(createSetCommand("name",
										nameControl.getText()
												 .trim()),
							 createSetCommand("comments",
										   comments.getText()
												   .trim()));
  dispose();
 }
}
