package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

/** A bar of a Gantt row over [fromTime, toTime]; the painter fills in the pixel fields. */
public class GanttBar {
    /** The colour key: 0 red, 1 green, others a hue. */
    public int value;
    public Limit fromTime, toTime;
    /**
     * Both ends of the bar in pixels; they are 0 until the painter sets them.
     */
    public int xStart, xEnd, yStart, yEnd;

    public GanttBar(int value, Limit fromTime, Limit toTime) {
        this.value = value;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }
}
