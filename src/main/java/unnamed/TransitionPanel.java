/*
 * Draws one row per simulator transition, showing its enabledness ranges as bars on a horizontal
 * time axis under a timeline header row. It also draws grid lines, a selected-row band, a
 * time-limit line, the time cursor and a mouse-cursor line. It listens to a TransitionSelection
 * model: transitionsChanged rebuilds the per-range highlight table later on the event thread, and
 * valueChanged requests a one-time scroll to the cursor. The mouse handler shares cursorPoint,
 * rangeHighlighted, rowHeight and pixelsPerUnit with paintComponent, which recomputes rowHeight
 * and pixelsPerUnit on every paint.
 */
package unnamed;

import com.talvitec.engine.Range;
import com.talvitec.gui.Main;
import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
 * GUI component showing enabledness intervals for available transitions in
 * simulator.
 */
public final class TransitionPanel extends JPanel implements TransitionListener, Scrollable {

    /**
     * Set by valueChanged and cleared at the end of the next paint, so the viewport recenters on
     * the time cursor at most once per selection change.
     */
    private boolean scrollPending = false;
    /**
     * Visible time span. Paint sets pixelsPerUnit to width / maxTime, so the whole span fits the
     * panel width.
     */
    double maxTime = 10;
    private static final Font labelFont = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);
    /**
     * paintComponent overwrites this with the font height plus one; this value only matters before
     * the first paint.
     */
    int rowHeight = Math.round(labelFont.getSize() * 1.214f) + 1;
    /**
     * Recomputed on every paint. The 30 applies only to mouse or scroll calls made before the
     * first paint.
     */
    double pixelsPerUnit = 30.0;
    /**
     * One row per transition and one flag per range, indexed like trans.getRanges().getRanges();
     * rebuilt on the event thread by transitionsChanged, so it can briefly lag behind the model.
     */
    boolean[][] rangeHighlighted;
    /**
     * Null while the mouse is outside the panel; the mouse handler sets it and paint draws it as a
     * vertical line.
     */
    Point cursorPoint; // the cursor position, if tracking

    /**
     * Grows lazily during paint, and entry n is the color for player n. Being static, it and the
     * seeds below are shared by every panel.
     */
    private static final Vector playerColors = new Vector();
    // seeds for generating a distinct color per player
    private static double hueSeed = 0.35;
    private static double saturationSeed = 0.45;
    private static double brightnessSeed = 0.85;
    private static final Color gridColor = Color.LIGHT_GRAY;
    private static final Color selectionColor = UIManager.getColor("TextArea.selectionBackground");
    private static final Color safeRangeColor = new Color(206, 207, 255);
    private static final Color tooltipColor = new Color(255, 0, 0, 150);
    private static final Color cursorColor = Color.black;
    /**
     * Not static because the constructor darkens it per instance under a dark theme.
     */
    private Color idleColor = new Color(50, 180, 50);
    private static final Color activeColor = new Color(240, 50, 50);

    /** the transition choice model */
    final TransitionSelection model;

    /**
     * One handler instance receives clicks, exits, moves and drags and writes the shared cursor
     * and highlight fields.
     */
    private final MouseInputAdapter mouseHandler = new TransitionMouseHandler(this);

    /**
     * Registers with the model before the highlight table exists; transitionsChanged defers building it
     * via invokeLater, and paint and mouse code must cope with the gap.
     */
    public TransitionPanel(TransitionSelection choice) {
        if (choice == null) {
            throw new IllegalArgumentException("choice model must be non null");
        }
        model = choice;
        model.addListener(this);
        // Called directly so the first highlight table is queued right away rather than waiting
        // for a model event.
        transitionsChanged(model);
        if (Main.isDarkTheme()) {
            idleColor = idleColor.darker();
        }
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    @Override
    public final void paintComponent(Graphics g) {
        final ConcreteTransition[] t = model.transitions;

        // set antialiasing in the current Graphics
        Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        // The desktop property can be absent, so text hints are added only when it exists.
        if (desktopHints != null) {
            ((Graphics2D) g).addRenderingHints(desktopHints);
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        // Called after the hints are set, so the background fill and everything drawn later use
        // them.
        super.paintComponent(g);

        g.setFont(labelFont);
        FontMetrics fm = g.getFontMetrics();
        // Row 0 is the timeline header, so transition i occupies y from (i+1)*rowHeight to
        // (i+2)*rowHeight.
        rowHeight = fm.getHeight() + 1;
        int h = t.length;

        // For example, a width of 640 and maxTime 10 give 64 pixels per time unit.
        pixelsPerUnit = getWidth() / maxTime;

        // Only rows meeting the clip are painted, capped at the transition count. For example,
        // clip y 0 with height 100 and rowHeight 20 gives first 0 and ubound 5.
        int first = Math.min(h, g.getClipBounds().y / rowHeight);
        int ubound = Math.min(h, (g.getClipBounds().y + g.getClipBounds().height) / rowHeight);

        int selected = model.selectedIndex;

        // draw SelectableRanges
        for (int i = first; i < ubound; i++) {
            ConcreteTransition trans = t[i];

            // start of the uncovered area before the first range
            int ox = toPixelX(0, 10);

            // highlight table not yet rebuilt for the current model
            if (rangeHighlighted.length < ubound) {
                // Leaves the whole row loop, so no bars are drawn this pass; the queued rebuild
                // repaints afterwards.
                break;
            }
            List l = trans.getRanges().getRanges();
            for (Iterator iter = l.iterator(); iter.hasNext();) {
                Range r = (Range) iter.next();
                Color color;

                // Status 0 or 2 draws in idleColor, 1 in activeColor, and any other status in a
                // color chosen per player.
                our_continue:
                switch (trans.getStatus()) {
                    case 0:
                    case 2:
                        color = idleColor;
                        break our_continue;
                    case 1:
                        color = activeColor;
                        break our_continue;
                    default:
                        int player = trans.getPlayer();
                        // Appends colors until the player's index exists. After each color the hue
                        // advances by 0.19; past 1 it wraps, and saturation then brightness rise
                        // by 0.25, resetting to 0.25 past 1. For example, the hues run 0.35, 0.54,
                        // 0.73, 0.92, then 0.11 with saturation 0.70.
                        while (player >= playerColors.size()) {
                            playerColors.addElement(Color.getHSBColor((float) hueSeed, (float) saturationSeed, (float) brightnessSeed));
                            if ((hueSeed += 0.19) > 1) {
                                hueSeed -= 1.0;
                                if ((saturationSeed += 0.25) > 1.0) {
                                    saturationSeed = 0.25;
                                    if ((brightnessSeed += 0.25) > 1.0) {
                                        brightnessSeed = 0.25;
                                    }
                                }
                            }
                        }
                        color = (Color) playerColors.elementAt(player);
                }
                // An infinite start maps to x 10 and an infinite end to the panel's right edge.
                int startX = toPixelX(r.start, 10);
                int endX = toPixelX(r.end, getWidth());
                // Keeps the bar width non-negative. For example, a start at 700 pixels with an
                // infinite end at width 640 collapses to a zero-width bar at 640.
                if (startX > endX) {
                    startX = endX;
                }

                // The lookup uses equality, so two equal ranges in one row both read the first
                // one's highlight flag.
                int rIndex = trans.getRanges().getRanges().indexOf(r);

                if (rangeHighlighted[i].length <= rIndex) {
                    // A row with more ranges than when its flags were built stops drawing at the
                    // first range without a flag.
                    break;
                }

                boolean bHighlighted = rangeHighlighted[i][rIndex];
                g.setColor(this.getBackground());
                // Clears the gap from the previous bar's end, or from time 0 for the first range,
                // up to this bar's start.
                g.fillRect(ox, (i + 1) * rowHeight, startX - ox, rowHeight);
                // Selectable rows brighten when highlighted; non-selectable rows are drawn darker
                // unless highlighted.
                if (trans.isSelectable()) {
                    g.setColor(bHighlighted ? color.brighter() : color);
                } else {
                    g.setColor(bHighlighted ? color : color.darker());
                }
                g.fillRect(startX, (i + 1) * rowHeight, endX - startX, rowHeight);
                g.setColor(gridColor);
                g.drawRect(startX, (i + 1) * rowHeight, endX - startX, rowHeight);

                ox = endX;
            }
        }

        // horisontal grid lines
        g.setColor(gridColor);
        for (int i = first; i < ubound; i++) {
            // Draws the bottom edge of each painted row.
            g.drawLine(0, (i + 2) * rowHeight, getWidth(), (i + 2) * rowHeight);
        }

        // mark selected row
        if (selected >= first && selected < ubound) {
            g.setColor(selectionColor);
            // Filled after the bars, so the band is painted over the selected row's ranges.
            g.fillRect(0, (selected + 1) * rowHeight, getWidth(), rowHeight);
        }

        // mark time bound
        g.setColor(Color.BLUE);
        // A blue line marks the model's time limit, from the header's bottom edge to the last
        // painted row.
        if (!model.limit.isUnbounded()) {
            int ox = toPixelX(model.limit.getDoubleValue(), 10);
            g.drawLine(ox, rowHeight, ox, (ubound + 1) * rowHeight);
        }

        // mark current cursor
        if (model.value > 0.01) {
            g.setColor(cursorColor);
            int ox = toPixelX(model.value, 10);
            g.drawLine(ox, 0, ox, getHeight());
        }

        // mark mouse-cursor position
        if (cursorPoint != null) {
            g.setColor(cursorColor);
            g.drawLine((int) cursorPoint.getX(), 0, (int) cursorPoint.getX(), this.getHeight());
        }

        // draw transition labels
        int currentMaxWidth = 0;
        for (int i = first; i < ubound; i++) {
            String trans = t[i].getTransitionDescription();
            int w = (int) g.getFontMetrics().getStringBounds(trans, g).getWidth();
            // Labels are offset by the viewport's scroll x, so they stay 4 pixels from its visible
            // left edge while the bars scroll under them.
            int scrolledPos = (int) (((JViewport) getParent()).getViewPosition()).getX();
            Color color = getForeground();
            if (i == selected) {
                color = UIManager.getColor("TextArea.selectionForeground");
            }
            currentMaxWidth = Math.max(currentMaxWidth, w);
            g.setColor(color);
            // The baseline sits one descent above the row's bottom edge, so descenders stay inside
            // the row.
            g.drawString(trans, scrolledPos + 4, (i + 2) * rowHeight - fm.getDescent());
        }

        // mask out the area we are drawing the timeline in
        g.setColor(this.getBackground());
        // Blanks the top rowHeight of the clip, so the timeline is drawn on a clear strip that
        // covers any bars or labels there.
        g.fillRect((int) g.getClipBounds().x, (int) g.getClipBounds().y, (int) g.getClipBounds().getWidth(), rowHeight);
        g.setColor(getForeground()); // set color back to normal


        // Draw timeline
        int yTmp = ((int) g.getClipBounds().y) + rowHeight;
        g.drawLine(0, yTmp, getWidth(), yTmp); // draw the "time-axis"

        // calculate and retrieve increments
        double[] anIntervalSet = TickMarks.compute((fm.stringWidth(Double.toString(maxTime)) * 1.2), 0.0, maxTime, 1, 1 / pixelsPerUnit, 0.0, getWidth());

        for (int ii = 0; ii < anIntervalSet.length; ii++) {
            double j = anIntervalSet[ii];
            int ox = toPixelX(j, 10);

            // draw ticks
            g.drawLine(ox, yTmp - 4, ox, yTmp);
            g.drawString(Double.toString(j), ox + 2, yTmp - 2);
        }

        // Runs once after valueChanged. If the cursor pixel lies outside the visible extent, the
        // view is centered on it, clamped at 0, and keeps its vertical position. For example,
        // cursor 900 with extent 400 and view x 0 moves the view to 700.
        if (scrollPending) {
            double cursorPos = this.model.value * this.pixelsPerUnit;
            double pane_width = ((JViewport) this.getParent()).getExtentSize().getWidth();
            int leftViewPort = (int) (((JViewport) this.getParent()).getViewPosition()).getX();
            if (cursorPos < leftViewPort || cursorPos > (leftViewPort + pane_width)) {
                int leftBound = (int) ((cursorPos - (pane_width / 2) > 0) ? (cursorPos - (pane_width / 2)) : 0);
                int topBound = (int) (((JViewport) this.getParent()).getViewPosition()).getY();
                ((JViewport) this.getParent()).setViewPosition(new Point(leftBound, topBound));
            }
            // Cleared even when no scroll was needed, so later repaints never move the view.
            scrollPending = false;
        }
    }

    final int toPixelX(double x, int dnc) {
        // For example, x 2.5 at 64 pixels per unit gives 160; an infinite x returns the caller's
        // fallback pixel.
        return Double.isInfinite(x) ? dnc : (int) Math.round(x * pixelsPerUnit);
    }

    private void updatePreferredSize() {
        // One row per transition plus the header row plus one pixel. For example, 5 transitions at
        // rowHeight 20 give 121; the width is fixed at 640.
        int h = this.rowHeight * (this.model.transitions.length + 1) + 1;
        setPreferredSize(new Dimension(640, h));
        // Revalidation lets the enclosing viewport pick up the new preferred size.
        revalidate();
    }

    // implementation of TransitionListener

    @Override
    public final void valueChanged(TransitionSelection src) {
        scrollPending = true;
        updatePreferredSize();
        repaint();
    }

    @Override
    public final void transitionsChanged(final TransitionSelection xsrc) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Runs on the event thread and reads the transitions current at that moment. All
                // flags start false, so highlights from the old rows are dropped.
                rangeHighlighted = new boolean[xsrc.transitions.length][];
                for (int i = 0; i < rangeHighlighted.length; i++) {
                    rangeHighlighted[i] = new boolean[xsrc.transitions[i].getRanges().getRanges().size()];
                }
                updatePreferredSize();
                repaint();
            }
        });
    }

    @Override
    public final void selectionChanged() {
        updatePreferredSize();
    }

    @Override
    public final void limitChanged() {
        repaint();
    }

    // Scrollable implementation

    @Override
    public final Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public final int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
        // Vertical scrolling moves one row. Horizontal scrolling moves one time unit when a unit
        // is at least 2 pixels, else a twentieth of the visible width.
        if (orientation == SwingConstants.VERTICAL) {
            return rowHeight;
        }
        if (pixelsPerUnit >= 2.0) {
            return (int) pixelsPerUnit;
        }
        return visible.width / 20;
    }

    @Override
    public final int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            // The largest whole number of rows that fit. For example, 105 pixels at rowHeight 20
            // gives 100; the horizontal case rounds down to whole time units in the same way.
            return (visible.height / rowHeight) * rowHeight;
        }
        if (pixelsPerUnit >= 2.0) {
            return (visible.width / ((int) Math.round(pixelsPerUnit))) * ((int) Math.round(pixelsPerUnit));
        }
        return visible.width;
    }

    @Override
    public final boolean getScrollableTracksViewportWidth() {
        // Neither dimension tracks the viewport, so the panel keeps its preferred size and can
        // scroll both ways.
        return false;
    }

    @Override
    public final boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
