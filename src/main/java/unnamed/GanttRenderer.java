package unnamed;

import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.system.GanttChart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The row header of a Gantt chart: the number of each row, level with its bars.
 */
public final class GanttRenderer extends JComponent {
    GanttModel model;
    private final GanttPane pane;

    public GanttRenderer(GanttModel model, GanttPane pane) {
        this.model = model;
        this.pane = pane;
        // Installs itself as the row header of the pane.
        pane.setRowHeaderView(this);
    }

    private FontMetrics metrics() {
        // the rows are as high as the chart's font makes them
        return getFontMetrics(pane.panel != null ? pane.panel.getFont() : getFont());
    }

    public final Dimension getContentSize() {
        FontMetrics fm = metrics();
        // When expanded, getChart builds a new merged chart on every call.
        int rows = model.getChart().noOfRows();
        // Width fits the widest number, the last row's, plus 10. Height is 5 plus lineHeight + 3
        // per row; e.g. 12 rows with ascent 11 and descent 3 give 5 + 12 × 17 = 209.
        return new Dimension(fm.stringWidth(Integer.toString(rows)) + 10,
                5 + rows * (fm.getMaxAscent() + fm.getMaxDescent() + 3));
    }

    @Override
    public final Dimension getPreferredSize() {
        return getContentSize();
    }

    @Override
    public final void paintComponent(Graphics g) {
        GanttChart chart = model.getChart();
        FontMetrics fm = metrics();
        int lineHeight = fm.getMaxAscent() + fm.getMaxDescent();
        Dimension size = getContentSize();
        g.setColor(CommonConstants.PROCESS_FILL_COL);
        // Fills at least the visible area, even when the viewport is larger than the content.
        g.fillRect(0, 0, Math.max(size.width, getWidth()), Math.max(size.height, getHeight()));
        g.setColor(CommonConstants.PROCESS_FOREGROUND_COL);
        g.setFont(fm.getFont());
        // rows start 5 pixels down and lie lineHeight + 3 apart, as the chart draws them
        for (int r = 0; r < chart.noOfRows(); r++) {
            g.drawString(Integer.toString(r + 1), 5, 5 + r * (lineHeight + 3) + fm.getMaxAscent());
        }
    }
}
