package com.talvitec.model.core2;

import java.util.Iterator;
import java.util.List;

/** A plot of a document to draw during concrete simulation: a title and the expressions plotted. */
public class Trajectory implements Iterable<Series> {
    private final String title;
    private final List<Series> series;

    public Trajectory(String title, List<Series> series) {
        this.title = title;
        // The list is kept as given, not copied, so later changes to it show when iterating.
        this.series = series;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Iterator<Series> iterator() {
        return series.iterator();
    }
}
