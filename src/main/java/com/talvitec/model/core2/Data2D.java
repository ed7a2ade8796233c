/*
 * Holds one plot series: samples in the order they were added, plus a title, a style and a colour
 * that can each be changed.
 */
package com.talvitec.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/** One series of a plot: samples with a title, a plot style ("type", e.g. "pl") and a colour. */
public class Data2D implements Iterable<Point2D.Double> {
    private String title, type;
    private Color color;
    /**
     * Visible in the package so that DataSet2D can drop samples in place with removeIf; addSample
     * appends the given point without sorting.
     */
    final ArrayList<Point2D.Double> samples = new ArrayList<>();

    Data2D(String title, String type, Color color) {
        this.title = title;
        this.type = type;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void addSample(Point2D.Double sample) {
        samples.add(sample);
    }

    public int size() {
        return samples.size();
    }

    @Override
    public Iterator<Point2D.Double> iterator() {
        return samples.iterator();
    }
}
