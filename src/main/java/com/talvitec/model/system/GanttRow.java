package com.talvitec.model.system;

import java.util.List;

/** A row of a Gantt chart, e.g. for a process or a variable. */
public class GanttRow {
    /**
     * Package-private so that GanttChart can scan the bars directly.
     */
    final List<GanttBar> bars;

    public GanttRow(List<GanttBar> bars) {
        this.bars = bars;
    }

    public int noOfBars() {
        return bars.size();
    }

    public GanttBar getFromNum(int i) {
        return bars.get(i);
    }
}
