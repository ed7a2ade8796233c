/*
 * A left-aligned FlowLayout with 5-pixel gaps that overrides only the preferred size; the
 * inherited layoutContainer still places the children. The preferred width is the widest visible
 * child plus insets and two horizontal gaps, not the width of one long row. The preferred height
 * comes from simulating the wrap at the container's current width. This lets the container report
 * its true wrapped height.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

@SuppressWarnings("serial")
public final class ProcessLayout extends FlowLayout {
    public ProcessLayout() {
        super(FlowLayout.LEFT, 5, 5);
    }

    @Override
    public final Dimension preferredLayoutSize(final Container target) {
        final Dimension dim = new Dimension(0, 0);
        // Holds the AWT tree lock so the child list cannot change while it is measured.
        synchronized (target.getTreeLock()) {
            final int ncomponents = target.getComponentCount();
            for (int i = 0; i < ncomponents; i++) {
                final Component m = target.getComponent(i);
                if (m.isVisible()) {
                    final Dimension d = m.getPreferredSize();
                    dim.width = Math.max(dim.width, d.width);
                }
            }

            final Insets insets = target.getInsets();
            final Dimension size = target.getSize();
            // Usable row width excludes insets and the outer gaps; before the first layout the
            // size can be 0, so every child then counts as starting a new row.
            size.width -= (insets.left + insets.right + getHgap() * 2);

            int rowx = 0, rowy = 0;
            for (int i = 0; i < ncomponents; i++) {
                final Component m = target.getComponent(i);
                if (m.isVisible()) {
                    final Dimension d = m.getPreferredSize();
                    // With a usable width of 100 and 60-pixel children, the first child leaves
                    // rowx at 65; the second gives 65 + 60 > 100 and wraps.
                    if (rowx + d.width > size.width) {
                        dim.height += rowy + getVgap();

                        rowx = 0;
                        rowy = 0;
                    }

                    rowy = Math.max(rowy, d.height);
                    rowx += d.width + getHgap();
                }
            }
            // Adds the height of the last, unfinished row.
            dim.height += rowy;

            dim.width += insets.left + insets.right + getHgap() * 2;
            dim.height += insets.top + insets.bottom + getVgap() * 2;
        }
        return dim;
    }
}
