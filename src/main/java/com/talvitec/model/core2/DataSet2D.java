package com.talvitec.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A plot: a title, axis labels, comment lines and its series. */
public class DataSet2D implements Iterable<Data2D> {
    private final String title, xLabel, yLabel;
    private final ArrayList<Data2D> data = new ArrayList<>();
    /**
     * Returned as is by getComments, so callers change this list directly.
     */
    private final List<String> comments = new ArrayList<>();

    public DataSet2D(String title, String xLabel, String yLabel) {
        this.title = title;
        this.xLabel = xLabel;
        this.yLabel = yLabel;
    }

    public String getTitle() {
        return title;
    }

    public String getXLabel() {
        return xLabel;
    }

    public String getYLabel() {
        return yLabel;
    }

    /** Whether the plot has no series. */
    public boolean isEmpty() {
        return data.isEmpty();
    }

    public int size() {
        return data.size();
    }

    public Data2D getData(int index) {
        return data.get(index);
    }

    /** Adds an empty series, each in a hue of its own. */
    public void addData(String title, String type) {
        // The hue steps by 0.382 and wraps: series 0, 1, 2, 3 get 0, 0.382, 0.764 and 0.146.
        data.add(new Data2D(title, type, Color.getHSBColor(data.size() * 0.382f, 0.9f, 0.8f)));
    }

    public void addData2D(Data2D d) {
        data.add(d);
    }

    public void removeData2D(Data2D d) {
        data.remove(d);
    }

    /** Drops the samples at x and beyond from every series. */
    public void removeAbove(double x) {
        // Inclusive: a sample exactly at x is dropped too.
        for (Data2D d : data) d.samples.removeIf(p -> p.x >= x);
    }

    /** The least x and the least y of all samples (infinite when there are none). */
    public Point2D.Double getMinimum() {
        // Starts at infinity so any sample lowers it.
        Point2D.Double min = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        for (Data2D d : data)
            for (Point2D.Double p : d) min.setLocation(Math.min(min.x, p.x), Math.min(min.y, p.y));
        return min;
    }

    public List<String> getComments() {
        // The live list.
        return comments;
    }

    @Override
    public Iterator<Data2D> iterator() {
        return data.iterator();
    }
}
