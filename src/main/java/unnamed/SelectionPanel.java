/*
 * Scrollable panel that draws the painter's trace as a column of event rows and lets the user
 * select a contiguous range with the mouse or the Up/Down keys, with Shift extending from the
 * anchor. The selection lives in a shared ListSelectionModel. The panel listens to it and, on each
 * change, repaints and scrolls the lead row into view, so selections made elsewhere show here too.
 * Row geometry comes from MscPainter in unscaled coordinates: mouse positions are divided by
 * scale, and repaint rectangles are multiplied by it. painter.trace must be set before the first
 * paint.
 */
package unnamed;

import com.talvitec.model.core2.CommonConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public final class SelectionPanel extends JPanel implements FocusListener, KeyListener, MouseListener,
        MouseMotionListener, Scrollable, ListSelectionListener {
    /**
     * True from a mouse press until the next select call; while true, the hovered row gets a
     * bright inner bar.
     */
    private boolean pressed = false;
    private ListSelectionModel selectionModel;
    private MscPainter painter;
    /**
     * Row under the mouse, or -1 when there is none.
     */
    private int hoverIndex = -1;
    private double scale = 1;

    SelectionPanel(final MscPainter painter, final ListSelectionModel selectionModel) {
        this.painter = painter;
        this.selectionModel = selectionModel;
        // The motion listener is added only in mouseEntered, so hover is tracked only while the
        // pointer is inside.
        addFocusListener(this);
        addKeyListener(this);
        addMouseListener(this);
        selectionModel.addListSelectionListener(this);
        setBackground(CommonConstants.PROCESS_FILL_COL);
    }

    public final void setScale(double scale) {
        this.scale = scale;
        revalidate();
        repaint();
    }

    @Override
    public final void paintComponent(final Graphics graphics) {
        final Graphics2D g2 = (Graphics2D) graphics;

        // Enable anti-aliasing
        final Map desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (desktopHints != null) {
            g2.addRenderingHints(desktopHints);
        }

        // Captured before scaling, so it is in device pixels and is divided by scale below.
        final Rectangle clipBounds = g2.getClipBounds();
        final AffineTransform previous = g2.getTransform();
        g2.scale(scale, scale);

        super.paintComponent(graphics);

        final TraceModel trace = painter.trace;
        trace.getSize();  // exception if trace is null (isn't initialized)
        final int width = getWidth();

        // Get selection
        int min = selectionModel.getMinSelectionIndex();
        // A selection starting beyond the trace, after the trace has shrunk, is treated as no
        // selection.
        final int max = selectionModel.getMaxSelectionIndex();
        if (min >= trace.getSize()) {
            min = -1;
        }
        // A stale hover row is cleared permanently, not just for this paint.
        if (hoverIndex >= trace.getSize()) {
            hoverIndex = -1;
        }

        // Mouse hover
        if (hoverIndex != -1) {
            g2.setColor(painter.selectionForeground);
            // The hover band spans a full row; the pressed bar is inset 2 pixels at the top and
            // bottom.
            g2.fillRect(0, MscPainter.eventTopY(hoverIndex), width, MscPainter.logEventHeight);
            if (pressed) {
                g2.setColor(painter.selectionBrightColor);
                g2.fillRect(0, MscPainter.eventTopY(hoverIndex) + 2, width, MscPainter.logEventHeight - 4);
            }
        }

        // Selection
        if (min != -1) {
            // Fill
            g2.setColor(painter.stateFillColor);
            // For min 3 and max 5 this is 3 rows: the fill starts 2 pixels below row 3's top and
            // is 3 × logEventHeight − 4 high.
            final int selection = max - min + 1;
            g2.fillRect(0, MscPainter.eventTopY(min) + 2, width, selection * MscPainter.logEventHeight - 4);

            // The focus outline sits one pixel inside the fill.
            if (hasFocus()) {
                g2.setColor(painter.stateFillColorAlt);
                g2.drawRect(1, MscPainter.eventTopY(min) + 3, width - 3, selection * MscPainter.logEventHeight - 7);
            }
        }

        // Paint log
        if (clipBounds == null) {
            painter.drawTrace(g2, 0, trace.getSize() - 1, hoverIndex);
        } else {
            // Draws from one row above the clip top to one row below its bottom, clamped to valid
            // indices, so rows partly in the clip are fully drawn.
            final int start = Math.max(Math.min(MscPainter.eventIndexAt(clipBounds.getY() / scale) - 1, trace.getSize() - 1), 0);
            final int stop = Math.min(MscPainter.eventIndexAt((clipBounds.getY() + clipBounds.getHeight()) / scale) + 1, trace.getSize() - 1);
            painter.drawTrace(g2, start, stop, hoverIndex);
        }

        g2.setTransform(previous);
    }

    private void select(final int from, final int to) {
        // Clearing pressed and hover removes the press bar after a click until the mouse moves
        // again.
        pressed = false;
        // Fires valueChanged on this panel, which repaints and scrolls the lead row into view.
        selectionModel.setSelectionInterval(from, to);
        hoverIndex = -1;
        repaint();
    }

    @Override
    public final void mouseMoved(final MouseEvent event) {
        final int old = hoverIndex;
        // Only the old and new hover rows are repainted, with their rectangles converted back to
        // device pixels.
        hoverIndex = MscPainter.eventIndexAt(event.getPoint().y / scale);
        if (old != hoverIndex) {
            if (old != -1) {
                repaint(0, (int) (MscPainter.eventTopY(old) * scale), getWidth(), (int) (MscPainter.logEventHeight * scale));
            }
            if (hoverIndex != -1) {
                repaint(0, (int) (MscPainter.eventTopY(hoverIndex) * scale), getWidth(), (int) (MscPainter.logEventHeight * scale));
            }
        }
    }

    @Override
    public final void mouseDragged(final MouseEvent event) {}

    @Override
    public final void mouseClicked(final MouseEvent event) {}

    @Override
    public final void mouseEntered(final MouseEvent event) {
        mouseMoved(event);
        // Called after the first mouseMoved so the hover row is set on entry; mouseExited removes
        // the listener again.
        addMouseMotionListener(this);
    }

    @Override
    public final void mouseExited(final MouseEvent event) {
        removeMouseMotionListener(this);
        hoverIndex = -1;
        repaint();
    }

    @Override
    public final void mousePressed(final MouseEvent event) {
        // Takes focus so the arrow keys work after a click.
        grabFocus();
        pressed = true;
        repaint();
    }

    @Override
    public final void mouseReleased(final MouseEvent event) {
        // Selection happens on release, not on press; dragging does nothing because mouseDragged
        // is empty.
        final int clickPos = MscPainter.eventIndexAt(event.getPoint().y / scale);
        if (event.isShiftDown()) {
            // Extend selection
            select(selectionModel.getAnchorSelectionIndex(), clickPos);
        } else {
            // Start new Selection
            select(clickPos, clickPos);
        }
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension((int) (painter.getPanelWidth() * scale), (int) (painter.getPanelHeight() * scale));
    }

    @Override
    public final Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public final int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        // One event row per scroll step.
        return MscPainter.logEventHeight;
    }

    @Override
    public final int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            // A block scroll moves by one visible page in that direction.
            return visibleRect.height;
        } else {
            return visibleRect.width;
        }
    }

    @Override
    public final boolean getScrollableTracksViewportWidth() {
        if (getParent() instanceof JViewport) {
            // Stretches to the viewport only when the viewport is wider than needed; otherwise it
            // keeps its preferred width and the viewport scrolls.
            return ((JViewport) getParent()).getWidth() > getPreferredSize().width;
        }
        return false;
    }

    @Override
    public final boolean getScrollableTracksViewportHeight() {
        if (getParent() instanceof JViewport) {
            return ((JViewport) getParent()).getHeight() > getPreferredSize().height;
        }
        return false;
    }

    @Override
    public final void focusGained(final FocusEvent event) { repaint(); }

    @Override
    public final void focusLost(final FocusEvent event) { repaint(); }

    @Override
    public final boolean isFocusable() {
        // Lets a click's grabFocus give this panel keyboard focus.
        return true;
    }

    @Override
    public final void keyPressed(final KeyEvent event) {
        // Nothing
    }

    @Override
    public final void keyReleased(final KeyEvent event) {
        // The lead is the starting point for arrow moves; with no selection (lead -1), Down
        // selects row 0 and Up does nothing.
        final int lead = selectionModel.getLeadSelectionIndex();
        final TraceModel trace = painter.trace;
        // Down stops at the last row.
        if (event.getKeyCode() == KeyEvent.VK_DOWN && lead < trace.getSize() - 1) {
            final int position = lead + 1;
            if (event.isShiftDown()) {
                // Extend
                select(selectionModel.getAnchorSelectionIndex(), position);
            } else {
                // Select
                select(position, position);
            }
        }
        // Up stops at row 0.
        if (event.getKeyCode() == KeyEvent.VK_UP && lead > 0) {
            final int position = lead - 1;
            if (event.isShiftDown()) {
                // Extend
                select(selectionModel.getAnchorSelectionIndex(), position);
            } else {
                // Select
                select(position, position);
            }
        }
    }

    @Override
    public final void keyTyped(final KeyEvent event) {
        // Nothing
    }

    @Override
    public final void valueChanged(final ListSelectionEvent event) {
        // An empty selection resets the pressed and hover state and repaints.
        if (selectionModel.isSelectionEmpty()) {
            select(-1, -1);
        } else {
            final SelectionPanel self = this;
            self.revalidate();
            self.repaint();
            // Scrolls so the lead row's strip, converted to device pixels, becomes visible.
            self.scrollRectToVisible(new Rectangle(
                    0, (int) (MscPainter.eventTopY(self.selectionModel.getLeadSelectionIndex()) * scale),
                            (int) (self.getWidth() * scale), (int) (MscPainter.logEventHeight * scale)));
        }
    }
}
