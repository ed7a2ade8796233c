package unnamed;

import com.talvitec.model.core2.DataSet2D;

import java.awt.GridLayout;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A window of coverage plots, one per process: the share of its locations and of its edges that
 * the trace has visited after each step.
 */
final class CoverageFrame extends JFrame {
    /**
     * One column, with one row per process plot.
     */
    private final JPanel plots = new JPanel(new GridLayout(0, 1));

    CoverageFrame(String title) {
        super(title);
        add(new JScrollPane(plots));
    }

    /**
     * The histories hold, for each location or edge visited, the step of its first visit; the
     * counts are the numbers of locations and edges.
     */
    final void addCoverage(String process, int steps, ArrayList locations, int locationCount,
            ArrayList edges, int edgeCount) {
        DataSet2D data = new DataSet2D(process, "steps", "% covered");
        addSeries(data, "locations", locations, locationCount, steps);
        addSeries(data, "edges", edges, edgeCount, steps);
        plots.add(new PlotPanel(this, data));
    }

    private static void addSeries(DataSet2D data, String title, ArrayList history, int count, int steps) {
        data.addData(title, "l");
        // One sample per step, from step 0 to steps - 1.
        for (int step = 0; step < steps; step++) {
            int visited = 0;
            for (Object first : history) {
                // An entry counts from its first-visit step onwards; for count 4 with first visits
                // 0, 0, 2 the samples are 50, 50, 75.
                visited += (Integer) first <= step ? 1 : 0;
            }
            // A count of zero gives 0% instead of dividing by zero; the last series is the one
            // just added.
            data.getData(data.size() - 1).addSample(new Point2D.Double(step, count == 0 ? 0 : 100.0 * visited / count));
        }
    }
}
