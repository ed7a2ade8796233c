package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Stacks the components added to it from top to bottom, with a divider between each two. A hidden
 * component leaves its room to its neighbours.
 */
public class SplitPanel extends JPanel {
    private Component content;

    public SplitPanel() {
        super(new BorderLayout());
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // From the second component on, the content so far and the new component go into a split,
        // so the splits nest and the newest component is always at the bottom.
        if (content != null) {
            remove(content);
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, content, comp);
            // When the panel is resized, the upper part takes 70 percent of the extra space.
            split.setResizeWeight(0.7);
            split.setBorder(null);
            // A component that shows again gets its share back from the divider.
            comp.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentShown(ComponentEvent e) {
                    // Passing the weight as a proportion puts the divider back at 70 percent of
                    // the height.
                    split.setDividerLocation(split.getResizeWeight());
                }
            });
            comp = split;
        }
        content = comp;
        // The given constraints and index are ignored, and everything goes in the centre.
        super.addImpl(comp, BorderLayout.CENTER, -1);
    }
}
