/*
 * Shows a trajectory plot whose drawing area sits in a scroll pane, so that Ctrl+wheel zooming in
 * PlotWheelListener can make it wider than the tab. minX, taken from the data's first series,
 * bounds that zoom. setTime scrolls to a point on the x axis.
 */
package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.JScrollPane;

public final class TrajectoryTab extends PlotPanel {
	/**
	 * updateMinX never raises this, except resetting it to 10 when a data set is empty.
	 */
	protected double minX = 10;
	String title = "";
	private MouseAdapter wheelListener = new PlotWheelListener(this);
	JScrollPane scrollPane;

	public TrajectoryTab(Frame owner, DataSet2D data) {
		super(owner, data);
		remove(plotArea);
		scrollPane = new JScrollPane(plotArea);
		scrollPane.setBorder(null);
		scrollPane.setBackground(Color.WHITE);
		add(scrollPane, BorderLayout.CENTER);

		updateMinX(data);

		plotArea.addMouseWheelListener(wheelListener);
	}

	private void updateMinX(DataSet2D data) {

		if (data.size() == 0) {
			minX = 10;
			return;
		}

		// Measures from -10 to the last x of the first series: a last x of -5 gives 5, which
		// lowers minX from 10 to 5.
		double start = -10;

		Iterator i = data.getData(0).iterator();
		if (i.hasNext()) {
			double end;
			do
				end = ((Point2D.Double)i.next()).x;
			while (i.hasNext());
			if (end - start < minX)
				minX = end - start;
		}
	}

	/**
	 * Counts the points of the first series only.
	 */
	final int pointCount() {
		return dataSet.getData(0).size();
	}

	/**
	 * Scrolls a plot zoomed wider than the view to the simulated time, placed at its share of the
	 * time the data spans.
	 */
	public final void setTime(double time) {
		double first = Double.POSITIVE_INFINITY, last = Double.NEGATIVE_INFINITY;
		for (Data2D d : dataSet) {
			for (Point2D.Double p : d) {
				first = Math.min(first, p.x);
				last = Math.max(last, p.x);
			}
		}
		if (last > first) {
			// For example, x spanning 0 to 100, time 25 and a width of 2000 give x 500, so the
			// 20-pixel strip from 490 to 510 is scrolled into view.
			int x = (int) ((time - first) / (last - first) * plotArea.getWidth());
			plotArea.scrollRectToVisible(new Rectangle(x - 10, 0, 20, 1));
		}
	}

	@Override
	public final void setData(DataSet2D d) {
		updateMinX(d);
		super.setData(d);
		
	}

}
