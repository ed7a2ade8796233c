/*
 * Edits a message element's text and comments in a dialog laid out from an XML file. The
 * constructor fills both text areas from the element's properties. accept then sends the two
 * changes to the template's command manager in a single execute call and closes the dialog.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextArea;

@ComponentNames(names = {"editorPanel", "messageTextArea", "comments", "okTextButton", "cancelTextButton"})
public final class MessageEditorDialog extends EditorDialog {

    private JTextArea messageTextArea, comments;

    @Override
    public final int getX2() {
        Message message = (Message) element;
        // A message with no target ends at its own x, so the end x then falls back to the
        // message's position.
        return message.getTarget() != null ? message.getTarget().getX() : message.getX();
    }

    public MessageEditorDialog(JFrame parent, Element element) {
        super(parent, element, "Edit Message", "xml/MessageEditor.xml");

        enableTabFocus(messageTextArea);
        enableTabFocus(comments);

        //Values
        messageTextArea.setText(getPropertyText("message"));
        comments.setText(getPropertyText("comments"));

        pack();
        setLocationRelativeTo(parent);
    }

    @Override
    public final void accept() {
        // Half of the signed distance from the source x to the end x. For example, source 300 and
        // end 100 give 100.
        int xPos = (((Message) element).getSource().getX() - getX2()) / 2; // anchor middle
        String text = messageTextArea.getText().trim();
        Font font = (Font) element.getProperty("message").getPropertyValue("font");
        // The text width is measured with the message property's own font, so the offset matches
        // how the label is drawn.
        int w = LscElement.getWidth(text, font, null);
        // The anchor passed is xPos minus half the text width. For example, xPos 100 and a
        // 60-pixel text give 70.
        element.getTemplate().getCommandManager().execute(
                createAnchoredCommand("message", text, xPos - w / 2),
                createSetCommand("comments", comments.getText().trim()));
        dispose();
    }
}
