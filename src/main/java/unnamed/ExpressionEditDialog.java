/*
 * Edits one named property of an element. The constructor loads that property's current text into
 * the text area. accept writes the trimmed text back through the template's command manager, so
 * the change can be undone, and then closes the dialog.
 */
package unnamed;

import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Edits one expression or text of an element (invariant, guard, update, comments, ...); a label
 * without a place of its own is put below the element.
 */
@ComponentNames(names = {"editorPanel", "textArea", "okTextButton", "cancelTextButton"})
public final class ExpressionEditDialog extends EditorDialog {
    private JTextArea textArea;
    private final String propertyName;

    public ExpressionEditDialog(JFrame frame, Element element, String title, String propertyName) {
        super(frame, element, title, "xml/ExpressionEditor.xml");
        this.propertyName = propertyName;
        enableTabFocus(textArea);
        textArea.setText(getPropertyText(propertyName));
        pack();
        setLocationRelativeTo(frame);
    }

    @Override
    public final void accept() {
        String text = textArea.getText().trim();
        // A label counts as placed when its local property has an x value. A placed label only has
        // its value changed, and empty text also only sets the value, clearing it to null.
        boolean placed = element.getLocalProperty(propertyName) != null
                && element.getLocalProperty(propertyName).getPropertyValue("x") != null;
        element.getTemplate().getCommandManager().execute(placed || text.isEmpty()
                ? createSetCommand(propertyName, text.isEmpty() ? null : text)
                : createPositionedCommand(propertyName, text, 0, CommonConstants.LEVEL));
        dispose();
    }
}
