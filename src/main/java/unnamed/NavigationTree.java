package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel around the project tree of the editor, with a caption above the tree.
 */
public final class NavigationTree extends JPanel {
    private final JLabel caption = new JLabel();

    public NavigationTree() {
        super(new BorderLayout());
        caption.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(caption, BorderLayout.NORTH);
    }

    public final void setCaption(String text) {
        caption.setText(text);
    }
}
