/*
 * Selects all text when an editable text component gains focus, and restores its default
 * background when it loses focus; non-editable components are left alone.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final class TextFieldFocusAdapter extends FocusAdapter {
    TextFieldFocusAdapter() {
    }

    public final void focusGained(FocusEvent e) {
        JTextComponent textField;
        if ((textField = (JTextComponent)e.getSource()).isEditable()) {
            // Queued with invokeLater, so it runs after the events already waiting on the event
            // queue.
            SwingUtilities.invokeLater(textField::selectAll);
        }

    }

    public final void focusLost(FocusEvent e) {
        JTextComponent textField;
        if ((textField = (JTextComponent)e.getSource()).isEditable()) {
            SwingUtilities.invokeLater(() -> {
                textField.setBackground(EngineOptionsMenu.DEFAULT_BACKGROUND);
            });
        }

    }
}
