package unnamed;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The Gantt charts of a concrete trace, one for each successor the simulator computed along it.
 * Collapsed, the view shows the newest chart; expanded, row by row the bars of all of them.
 */
public final class GanttModel {
    /**
     * Oldest first: the last chart is the newest one.
     */
    List<GanttChart> charts = new ArrayList<>();
    /** The trace state whose successor gave the newest chart. */
    int currentIndex;
    /** The simulated time, marked across the chart. */
    double currentTime;
    boolean expanded;

    final void setCurrentTime(double time) {
        currentTime = time;
    }

    final GanttChart getChart() {
        // With no charts the merging below runs and yields a chart without rows.
        if (!expanded && !charts.isEmpty()) {
            return charts.get(charts.size() - 1);
        }
        List<List<GanttBar>> bars = new ArrayList<>();
        for (GanttChart chart : charts) {
            // Row r of every chart feeds merged row r, in chart order. E.g. charts of 2 and 3 rows
            // give 3 rows, and the third holds only the second chart's bars.
            for (int r = 0; r < chart.noOfRows(); r++) {
                if (bars.size() <= r) {
                    bars.add(new ArrayList<>());
                }
                for (int b = 0; b < chart.getRow(r).noOfBars(); b++) {
                    bars.get(r).add(chart.getRow(r).getFromNum(b));
                }
            }
        }
        List<GanttRow> rows = new ArrayList<>();
        for (List<GanttBar> row : bars) {
            rows.add(new GanttRow(row));
        }
        return new GanttChart(rows);
    }
}
