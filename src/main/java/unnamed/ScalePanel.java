/*
 * Header strip that draws the painter's header at a zoom factor. Its preferred size is the
 * painter's panel width and header height times the scale, so setScale revalidates to resize the
 * enclosing layout and then repaints. Painting applies the desktop font hints, scales the
 * graphics, fills the background and calls drawHeader, then restores the original transform.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class ScalePanel extends JPanel {
    private final MscPainter painter;
    /**
     * Zoom factor; 1 draws at the painter's natural size.
     */
    private double scale = 1;

    public ScalePanel(final MscPainter painter) {
        this.painter = painter;
        setBackground(painter.panelBackground);
    }

    public final void setScale(double scale) {
        this.scale = scale;
        revalidate();
        repaint();
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension((int) (painter.getPanelWidth() * scale), (int) (painter.getHeaderHeight() * scale));
    }

    @Override
    public final void paintComponent(final Graphics graphics) {
        final Graphics2D g2 = (Graphics2D) graphics;

        // Enable anti-aliasing
        final Map desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (desktopHints != null) {
            g2.addRenderingHints(desktopHints);
        }

        // Saved so the scale applies only to this paint call and not to later painting with the
        // same graphics.
        final AffineTransform previous = g2.getTransform();
        g2.scale(scale, scale);

        super.paintComponent(graphics);

        // getWidth is in device pixels while drawing happens in scaled coordinates.
        painter.drawHeader(g2, getWidth());

        g2.setTransform(previous);
    }
}
