package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel around the project tree of the editor, with a caption above the tree. The form sets
 * the layout, so the caption goes in when it is set.
 */
public final class NavigationTree extends JPanel {
    private final JLabel caption = new JLabel();

    public NavigationTree() {
        super(new BorderLayout());
        caption.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }

    public final void setCaption(String text) {
        // The caption is added on the first call only, after the form has set the layout.
        if (caption.getParent() == null) add(caption, BorderLayout.NORTH);
        caption.setText(text);
    }
}
