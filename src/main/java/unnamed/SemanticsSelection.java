package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;

/**
 * The button of random runs in the concrete simulator. Its menu, opened with the popup button,
 * chooses the semantics the runs follow.
 */
public class SemanticsSelection extends JToggleButton {
    /** One choice: the label shown and the name the run task asks for. */
    static final class Option {
        final String label, name;

        Option(String label, String name) {
            this.label = label;
            this.name = name;
        }
    }

    final ArrayList<Option> options = new ArrayList<>();
    int selectedIndex = 0;
    private final JPopupMenu menu = new JPopupMenu();
    private ButtonGroup group = new ButtonGroup();

    public SemanticsSelection() {
        // The menu listens to both press and release, because Swing platforms raise the popup
        // trigger on one or the other.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }
        });
    }

    private void showMenu(MouseEvent e) {
        // A disabled button opens no menu.
        if (e.isPopupTrigger() && isEnabled()) {
            menu.show(this, e.getX(), e.getY());
        }
    }

    public final void clear() {
        options.clear();
        menu.removeAll();
        // A new group is made so that the removed items no longer take part in the radio
        // exclusion.
        group = new ButtonGroup();
        // After clearing, the next added choice is index 0 and starts selected.
        selectedIndex = 0;
    }

    /** A disabled choice is listed but cannot be chosen; the first choice starts selected. */
    public final void add(String label, String name, boolean enabled) {
        // The index is captured so that each item's listener selects its own position.
        int index = options.size();
        options.add(new Option(label, name));
        // Only the choice at selectedIndex starts checked.
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(label, index == selectedIndex);
        item.setEnabled(enabled);
        item.addActionListener(e -> selectedIndex = index);
        group.add(item);
        menu.add(item);
    }
}
