package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog of check boxes, one per name, that chooses which of them to show or take.
 */
final class VisibleVariablesDialog {
    private VisibleVariablesDialog() {
    }

    /**
     * The boxes start as the flags say. On OK the flags take the boxes' states and true is
     * returned; on cancel the flags stay as they were.
     */
    static boolean show(Frame owner, String title, String[] names, boolean[] flags) {
        JPanel boxes = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < names.length; i++) {
            boxes.add(new JCheckBox(names[i], flags[i]));
        }
        JScrollPane pane = new JScrollPane(boxes);
        Dimension size = boxes.getPreferredSize();
        pane.setPreferredSize(new Dimension(size.width + 30, Math.min(size.height + 10, 400)));
        if (JOptionPane.showConfirmDialog(owner, pane, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            flags[i] = ((JCheckBox) boxes.getComponent(i)).isSelected();
        }
        return true;
    }
}
