/*
 * Dialog that edits an element's main text together with its comments: Update elements edit
 * "update", and every other element edits "condition". accept trims both texts, sends both set
 * commands in one execute call, then closes the dialog.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

import javax.swing.JFrame;
import javax.swing.JTextArea;

@ComponentNames(names = {"editorPanel", "textArea", "comments", "okTextButton", "cancelTextButton"})
public final class XmlEditDialog extends EditorDialog
{
  private JTextArea textArea;
  private JTextArea comments;
  private final String propertyName;
  
  
  public XmlEditDialog(JFrame frame, Element node, String title, String desc)
  {
    super(frame, node, title, desc);
    
    // textArea and comments are never assigned in this class, so the superclass constructor must
    // fill them before they are used here.
    super.enableTabFocus(this.textArea);
    super.enableTabFocus(this.comments);
    
    this.propertyName = node instanceof Update ? "update" : "condition";
    this.textArea.setText(this.getPropertyText(this.propertyName));
    this.comments.setText(this.getPropertyText("comments"));
    
    this.pack();
    this.setLocationRelativeTo(frame);
  }


  @Override
  public final void accept()
  {
    // Both properties are set through a single execute call rather than two separate ones.
    this.element.getTemplate().getCommandManager().execute(
      this.createSetCommand(this.propertyName, this.textArea.getText().trim()),
      this.createSetCommand("comments", this.comments.getText().trim())
    );
    
    this.dispose();
  }
}
