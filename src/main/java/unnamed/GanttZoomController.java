package unnamed;

import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.system.concrete.Limit;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The time ruler over a Gantt chart, at the chart's zoom of pixels per time unit.
 */
public final class GanttZoomController extends JComponent {
    GanttModel model;
    /**
     * Pixels per time unit; 30 until applyZoom sets another value.
     */
    private double zoom = 30;

    public GanttZoomController(GanttModel model, GanttPane pane) {
        this.model = model;
        pane.setColumnHeaderView(this);
    }

    final void applyZoom(double zoom) {
        this.zoom = zoom;
        // revalidate lets the scroll pane take the new preferred width.
        revalidate();
        repaint();
    }

    /** The end of the chart's time, rounded up, as the chart computes it. */
    private int maxTime() {
        Limit end = model.getChart().maximalNonInfiniteEndTime();
        // An unbounded end counts as 0, so the ruler always reaches the current time. E.g. end 7.2
        // with current time 3 gives 8.
        return (int) Math.ceil(Math.max(end.isUnbounded() ? 0 : end.getValue(), model.currentTime));
    }

    public final Dimension getContentSize() {
        // the chart's width: a margin of 5, the time, and 20 to spare
        return new Dimension(5 + (int) (zoom * maxTime()) + 20, getFontMetrics(getFont()).getHeight() + 6);
    }

    @Override
    public final Dimension getPreferredSize() {
        return getContentSize();
    }

    @Override
    public final void paintComponent(Graphics g) {
        Dimension size = getContentSize();
        int width = Math.max(size.width, getWidth()), bottom = size.height - 1;
        g.setColor(CommonConstants.PROCESS_FILL_COL);
        g.fillRect(0, 0, width, size.height);
        g.setColor(CommonConstants.PROCESS_FOREGROUND_COL);
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        g.drawLine(0, bottom, width, bottom);
        int max = maxTime();
        for (double t : TickMarks.compute(fm.stringWidth(Integer.toString(max)) * 1.5, 0, max, 1,
                1 / zoom, 0, width)) {
            // Same 5-pixel margin as the chart, so a tick lies over the bars of its time.
            int x = 5 + (int) (zoom * t);
            g.drawLine(x, bottom - 4, x, bottom);
            // Labels are whole numbers, rounded from the tick's time.
            g.drawString(Long.toString(Math.round(t)), x + 2, bottom - 3);
        }
    }
}
