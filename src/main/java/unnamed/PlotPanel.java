/*
 * Shows one data set as a chart. The constructor builds the layout and fits the axes, refresh
 * scans every sample for the value range, and the chart component paints grid, ticks and each
 * series by mapping data coordinates through that range into the chart rectangle. The range is
 * shared state: setData and setDataSet only swap the data, so the axes stay fitted to the old data
 * until refresh runs.
 */
package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * An XY plot of a data set: the title above, the axis labels beside the chart, and every series in
 * its colour, drawn as its type says: a shape code and a stroke code of {@link SymbolPalette}, 'b'
 * for bars and 'a' for a filled area.
 */
public class PlotPanel extends JPanel {
    protected DataSet2D dataSet;
    final SymbolPalette symbolPalette = new SymbolPalette();
    /** The chart with its axis labels; it fills the panel below the title. */
    final JPanel plotArea = new JPanel(new BorderLayout());
    /** The chart itself. */
    final JComponent contentPanel = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            // Painting goes to a copy of the Graphics, so the antialiasing hint, clip, colours and
            // strokes set below do not reach the caller's context; dispose frees the copy.
            Graphics2D chart = (Graphics2D) g.create();
            paintChart(chart);
            chart.dispose();
        }
    };
    private final JLabel titleLabel = new JLabel("", JLabel.CENTER);
    private final JLabel xLabel = new JLabel("", JLabel.CENTER);
    private final JLabel yLabel = new JLabel();
    private final NumberFormatter numbers = new NumberFormatter();
    /**
     * Data range in data units: x and y are the minima, width and height the spans. It is written
     * by refresh and read by painting.
     */
    private final Rectangle2D.Double range = new Rectangle2D.Double();

    /** The owner is the window the plot is shown in. */
    public PlotPanel(Frame owner, DataSet2D data) {
        super(new BorderLayout());
        setBackground(Color.WHITE);
        plotArea.setBackground(Color.WHITE);
        plotArea.add(contentPanel, BorderLayout.CENTER);
        plotArea.add(xLabel, BorderLayout.SOUTH);
        plotArea.add(yLabel, BorderLayout.WEST);
        add(titleLabel, BorderLayout.NORTH);
        add(plotArea, BorderLayout.CENTER);
        setPlotTitle(data.getTitle());
        setXLabel(data.getXLabel());
        setYLabel(data.getYLabel());
        // refresh reads dataSet, so it must be set before that call.
        dataSet = data;
        refresh();
    }

    /** The comments of a data set, one a line. */
    public static Component createCommentPanel(List<String> comments) {
        JTextArea area = new JTextArea(String.join("\n", comments));
        area.setEditable(false);
        area.setOpaque(false);
        return area;
    }

    public void setData(DataSet2D data) {
        dataSet = data;
    }

    public final void setDataSet(DataSet2D data) {
        setData(data);
    }

    public final void setPlotTitle(String title) {
        titleLabel.setText(title);
    }

    public final void setXLabel(String label) {
        xLabel.setText(label);
    }

    public final void setYLabel(String label) {
        yLabel.setText(label);
    }

    /** Fits the chart to the view again, after it was widened by zooming. */
    public final void initialize() {
        plotArea.setPreferredSize(null);
        refresh();
    }

    /** Fits the axes to the data and draws the chart again. */
    public final void refresh() {
        double minX = Double.POSITIVE_INFINITY, minY = minX, maxX = Double.NEGATIVE_INFINITY, maxY = maxX;
        for (Data2D data : dataSet) {
            for (Point2D.Double p : data) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y);
                maxY = Math.max(maxY, p.y);
            }
        }
        // This is true only when no series has a sample; the axes then show 0 to 1.
        if (minX > maxX) {
            minX = minY = 0;
            maxX = maxY = 1;
        }
        // a flat series gets some height, bars and areas a base line at zero
        minY = Math.min(minY, 0);
        // The 1e-9 floor keeps toChart from dividing by zero: a single sample (3, 5) gives x from
        // 3 with width 1e-9, and y from 0 with height 5.
        range.setRect(minX, minY, Math.max(maxX - minX, 1e-9), Math.max(maxY - minY, 1e-9));
        revalidate();
        repaint();
    }

    private void paintChart(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics fm = g.getFontMetrics();
        // The left margin fits a sample tick label plus 8 pixels; the bottom one leaves a text
        // line for the x labels.
        int left = fm.stringWidth("-0.000E0") + 8, top = fm.getHeight() / 2, bottom = fm.getHeight() + 6;
        Rectangle2D.Double chart = new Rectangle2D.Double(left, top,
                contentPanel.getWidth() - left - 10, contentPanel.getHeight() - top - bottom);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, contentPanel.getWidth(), contentPanel.getHeight());
        // A component too small for the margins shows only white.
        if (chart.width <= 0 || chart.height <= 0) {
            return;
        }
        // ticks and dotted grid lines at round steps
        for (int axis = 0; axis < 2; axis++) {
            double low = axis == 0 ? range.x : range.y, size = axis == 0 ? range.width : range.height;
            // Step is the power of ten at or below a fifth of the span, then raised for about 5 to
            // 12 ticks. A span of 37 gives 1, and 37 > 25 makes it 5; a span of 12 gives 1, and 12
            // > 10 makes it 2.
            double step = Math.pow(10, Math.floor(Math.log10(size / 5)));
            step *= size / step > 25 ? 5 : size / step > 10 ? 2 : 1;
            NumberFormatter2 format = numbers.format(low, low + size, step);
            // The first tick is the lowest multiple of step at or above low. The step / 1e6
            // allowance keeps the top tick when repeated addition lands just above the end.
            for (double v = Math.ceil(low / step) * step; v <= low + size + step / 1e6; v += step) {
                Point2D p = toChart(chart, axis == 0 ? v : range.x, axis == 0 ? range.y : v);
                String text = format.format(v);
                g.setColor(Color.BLACK);
                if (axis == 0) {
                    symbolPalette.drawDotted(g, new Line2D.Double(p.getX(), chart.y, p.getX(), chart.getMaxY()));
                    g.drawString(text, (int) p.getX() - fm.stringWidth(text) / 2, (int) chart.getMaxY() + fm.getAscent() + 3);
                } else {
                    symbolPalette.drawDotted(g, new Line2D.Double(chart.x, p.getY(), chart.getMaxX(), p.getY()));
                    g.drawString(text, left - fm.stringWidth(text) - 4, (int) p.getY() + fm.getAscent() / 2);
                }
            }
        }
        g.draw(chart);
        // The clip is set after the frame and labels, so series are cut at the chart edge but the
        // axes are not.
        g.clip(chart);
        for (Data2D data : dataSet) {
            paintSeries(g, chart, data);
        }
    }

    private void paintSeries(Graphics2D g, Rectangle2D chart, Data2D data) {
        // A missing type becomes empty, and an empty type draws nothing for the series.
        String type = data.getType() == null ? "" : data.getType();
        Color color = data.getColor() == null ? Color.BLACK : data.getColor();
        // The fill is the series colour at alpha 80 of 255, used for bars and areas.
        Color fill = new Color(color.getRed(), color.getGreen(), color.getBlue(), 80);
        Path2D.Double line = new Path2D.Double();
        Path2D.Double area = new Path2D.Double();
        // Screen point of value zero; bars and areas reach to its y.
        Point2D base = toChart(chart, range.x, 0);
        Point2D last = null;
        for (Point2D.Double sample : data) {
            Point2D p = toChart(chart, sample.x, sample.y);
            if (last == null) {
                line.moveTo(p.getX(), p.getY());
                area.moveTo(p.getX(), base.getY());
            } else if (type.indexOf('b') >= 0) {
                // a bar from each sample to the next
                g.setColor(fill);
                // The bar spans from the previous sample to this one, with its height from the
                // previous sample's value to zero, so the last sample starts no bar.
                g.fill(new Rectangle2D.Double(last.getX(), Math.min(last.getY(), base.getY()),
                        p.getX() - last.getX(), Math.abs(base.getY() - last.getY())));
            }
            line.lineTo(p.getX(), p.getY());
            area.lineTo(p.getX(), p.getY());
            last = p;
        }
        if (last == null) {
            return;
        }
        if (type.indexOf('a') >= 0) {
            // Dropping to the zero line at the last sample and closing the path makes the filled
            // area.
            area.lineTo(last.getX(), base.getY());
            area.closePath();
            g.setColor(fill);
            g.fill(area);
        }
        g.setColor(color);
        // The line is stroked once for each stroke code found in the type.
        for (char code : SymbolPalette.strokeCodes) {
            if (type.indexOf(code) >= 0) {
                symbolPalette.drawStroked(g, code, line);
            }
        }
        for (char code : SymbolPalette.shapeCodes) {
            if (type.indexOf(code) >= 0) {
                for (Point2D.Double sample : data) {
                    Point2D p = toChart(chart, sample.x, sample.y);
                    symbolPalette.drawShape(g, p.getX(), p.getY(), code);
                }
            }
        }
    }

    private Point2D toChart(Rectangle2D chart, double x, double y) {
        // The mapping is linear, with y flipped because screen y grows downward. With range y 0..5
        // and a chart from 10 to 110, y 5 maps to 110 − 100 = 10, the top.
        return new Point2D.Double(chart.getX() + (x - range.x) / range.width * chart.getWidth(),
                chart.getMaxY() - (y - range.y) / range.height * chart.getHeight());
    }
}
