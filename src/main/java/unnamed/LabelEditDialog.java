/*
 * Edits one named property of an element as a single line of text, loaded from the property when
 * the dialog opens. On accept, the trimmed text is stored, or null when it is empty.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import javax.swing.JFrame;
import javax.swing.JTextField;

@ComponentNames(names={"editorPanel", "textField", "okTextButton", "cancelTextButton"})
public final class LabelEditDialog extends EditorDialog
{
 private JTextField textField;
 private String propertyName;
 
 public LabelEditDialog( JFrame owner, Element element, String mode, String propertyName )
 {
  super( owner, element, mode, "xml/LineEditor.xml" );
  this.propertyName = propertyName;
  textField.setText(getPropertyText(propertyName));
  // The single-line layout keeps the size set by pack.
  setResizable(false);
  pack();
  setLocationRelativeTo(owner);
 }
 
 @Override
 public final void accept()
 {
  // Because of the trim, condString is never null; for example "  x>1 " is stored as "x>1", and "
  // " becomes empty and clears the property.
  String condString = textField.getText().trim();
  SetPropertyCommand command;
  if(condString!=null && condString.length()!=0){
   command = new SetPropertyCommand(element,propertyName, condString );
  }else{
   // An empty text clears the property.
   command = new SetPropertyCommand(element, propertyName, null);
  }
  element.getTemplate().getCommandManager().execute(command );
  dispose();
 }
 
}
