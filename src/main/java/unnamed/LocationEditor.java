package unnamed;

import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The dialog of a location: name, invariant, exponential rate, urgent and committed, comments.
 * Labels that have no place yet get one in rows above and below the location.
 */
@ComponentNames(names = {"editorPanel", "nameField", "invariantTextArea", "rateField", "urgent", "committed",
        "comments", "okTextButton", "cancelTextButton"})
public final class LocationEditor extends EditorDialog {
    private JTextField nameField;
    private JTextArea invariantTextArea;
    private JTextField rateField;
    private JCheckBox urgent;
    private JCheckBox committed;
    private JTextArea comments;

    public LocationEditor(JFrame frame, Element element) {
        super(frame, element, "Edit Location", "xml/LocationEditor.xml");
        enableTabFocus(invariantTextArea);
        enableTabFocus(comments);
        nameField.setText(getPropertyText("name"));
        invariantTextArea.setText(getPropertyText("invariant"));
        rateField.setText(getPropertyText("exponentialrate"));
        urgent.setSelected(element.hasFlag("urgent"));
        committed.setSelected(element.hasFlag("committed"));
        comments.setText(getPropertyText("comments"));
        pack();
        setLocationRelativeTo(frame);
    }

    /** Sets a text; a label without a place of its own is put the given number of rows below the location. */
    private Command text(String name, String value, int row) {
        // A label counts as placed only when its local property has an "x". A placed label just
        // gets the new text, and empty text removes it.
        if (element.getLocalProperty(name) != null && element.getLocalProperty(name).getPropertyValue("x") != null)
            return createSetCommand(name, value.isEmpty() ? null : value);
        // An unplaced label goes 10 left of the location and the given number of levels down. A
        // negative row is above, so the name, at -2, sits two levels up.
        return createPositionedCommand(name, value, -10, row * CommonConstants.LEVEL);
    }

    @Override
    public final void accept() {
        // All six changes go through one execute call. Rows -2, 1, 2 and 3 keep the new labels
        // from overlapping.
        element.getTemplate().getCommandManager().execute(
                text("name", nameField.getText().trim(), -2),
                text("invariant", invariantTextArea.getText().trim(), 1),
                text("exponentialrate", rateField.getText().trim(), 2),
                createSetCommand("urgent", urgent.isSelected()),
                createSetCommand("committed", committed.isSelected()),
                text("comments", comments.getText().trim(), 3));
        dispose();
    }
}
