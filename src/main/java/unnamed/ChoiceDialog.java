package unnamed;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks the user a yes/no question in a modal dialog and tells whether the answer was yes.
 */
public final class ChoiceDialog {
    private final JFrame frame;
    private final String title;

    public ChoiceDialog(JFrame frame, String title) {
        this.frame = frame;
        this.title = title;
    }

    public boolean confirm(String question) {
        // Asks over the frame given at construction.
        return confirm(frame, question);
    }

    /** Asks over the given window; closing the dialog counts as no. */
    public boolean confirm(Frame owner, String question) {
        // Only YES_OPTION counts, so NO and CLOSED_OPTION both give false.
        return JOptionPane.showConfirmDialog(owner, question, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
