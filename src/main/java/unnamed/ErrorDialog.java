/*
 * Shows a modal message dialog made of a short message label and, when there is detail text, a
 * scrollable read-only wrapped text area sized to that text. Frame, title and message type are
 * fixed at construction. The public show methods differ only in how they derive the message and
 * the detail: by splitting one string, taking a given pair, or printing a stack trace. All of them
 * go through showDialog.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicHTML;

public class ErrorDialog {
    /**
     * Passed unchanged to JOptionPane as its message type.
     */
    private int messageType;
    private String title;
    private JFrame frame;

    public ErrorDialog(JFrame f, String title, int messageType) {
        if (title == null) {
            throw new IllegalArgumentException("Title can't be null");
        }
        this.frame = f;
        this.title = title;
        this.messageType = messageType;
    }

    public final void show(String errorMessage) {
        String detail = null;
        String message = null;
        // For null or blank input, the message reports this and the detail is the stack trace of a
        // new exception, which shows the calling path.
        if (errorMessage != null && !errorMessage.isBlank()) {
            // HTML text becomes the whole label, with no detail area.
            if (BasicHTML.isHTMLString(errorMessage)) {
                message = errorMessage;
            } else {
                // text up to an early colon becomes the message, the rest the detail
                int colon = errorMessage.indexOf(':') + 1;
                // colon is the index just past the first ':', so 0 means none was found and the
                // limit keeps the split to the first 99 characters. For example, "File not found:
                // a.txt" gives message "File not found:" and detail "a.txt". Otherwise the label
                // stays empty and the whole text becomes the detail.
                if (colon > 0 && colon < 100) {
                    message = errorMessage.substring(0, colon).trim();
                    detail = errorMessage.substring(colon).trim();
                } else {
                    detail = errorMessage.trim();
                }
            }
        } else {
            message = "Error Message is empty or Null: " + errorMessage;
            detail = stackTraceOf(new Exception());
        }
        showDialog(frame, title, messageType, message, detail);
    }

    public final void showWithDetails(String message, String detail) {
        showDialog(frame, title, messageType, message, detail);
    }

    public final void showException(String message, Throwable t) {
        showDialog(frame, title, messageType, message, stackTraceOf(t));
    }

    public final void showThrowable(Throwable t) {
        showDialog(frame, title, messageType, "Caught unexpected exception: " + t, stackTraceOf(t));
    }

    private static void showDialog(JFrame frame, String title, int messageType, String message, String detail) {
        JLabel lMessage = new JLabel(message);
        Object[] msgObj;
        if (detail != null && !detail.isEmpty()) {
            JTextArea lDetail = new JTextArea();
            JScrollPane scrollPane = new JScrollPane(lDetail);

            // setup details label, format it and make it copyable
            lDetail.setText(detail);
            lDetail.setEditable(false);
            lDetail.setLineWrap(true);
            lDetail.setWrapStyleWord(true);

            int[] dim = dialogSize(detail);
            int rows = dim[0];
            int cols = dim[1];
            lDetail.setRows(rows);
            lDetail.setColumns(cols);
            // Moving the caret to the start makes the scroll pane open at the top of the detail.
            lDetail.setCaretPosition(0);
            // A click selects all detail text so it can be copied.
            lDetail.addMouseListener(new SelectAllOnClick(lDetail));
            msgObj = new Object[]{lMessage, scrollPane};
        } else {
            msgObj = new Object[]{lMessage};
        }
        JOptionPane.showMessageDialog(frame, msgObj, title, messageType);
    }

    private static String stackTraceOf(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        String line = w.toString();
        return line;
    }

    /**
     * Calculates the desired rows and columns of a dialog box for a given text. Rows follow the
     * number of lines (long lines count twice), columns the longest line, both capped.
     */
    private static int[] dialogSize(final String text) {
        int lines = 0, longestLine = 0, longLines = 0;
        for (String s : text.split("\n")) {
            ++lines;
            final int length = s.length();
            if (length >= 100) {
                ++longLines;
            }
            longestLine = Math.max(longestLine, length);
        }
        // Example: lines of lengths 20, 150 and 40 give 3 + 1 = 4 rows and min(151, 100) = 100
        // columns. split drops trailing empty lines, so they do not add rows.
        int height = Math.min(lines + longLines, 33);
        int columns = Math.min(longestLine + 1, 100);
        int[] dim = {height, columns};
        return dim;
    }
}
