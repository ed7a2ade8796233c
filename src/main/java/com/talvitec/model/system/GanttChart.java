package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

import java.util.List;

/** The Gantt chart of a concrete successor: rows of bars over time. */
public class GanttChart {
    private final List<GanttRow> rows;

    public GanttChart(List<GanttRow> rows) {
        this.rows = rows;
    }

    public int noOfRows() {
        return rows.size();
    }

    public GanttRow getRow(int i) {
        return rows.get(i);
    }

    /** The latest bounded end of any bar; unbounded if no bar has one. */
    public Limit maximalNonInfiniteEndTime() {
        // Starts unbounded. The first bounded end replaces it, and after that only a later end
        // does: ends 3, unbounded, 7 give 7. On equal values the first bar's Limit is kept,
        // whatever its strictness.
        Limit max = new Limit();
        for (GanttRow r : rows)
            for (GanttBar b : r.bars)
                if (!b.toTime.isUnbounded() && (max.isUnbounded() || b.toTime.getValue() > max.getValue())) max = b.toTime;
        return max;
    }
}
