package unnamed;

import com.talvitec.model.core2.DataSet2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.JScrollPane;

public final class TrajectoryTab extends PlotPanel {
	protected double minX = 10;
	String title = "";
	private MouseAdapter wheelListener = new PlotWheelListener(this);
	JScrollPane scrollPane;

	public TrajectoryTab(Frame owner, DataSet2D data) {
		super(owner, data);
		// plotArea is moved into a scroll pane so zooming can make it wider than the view.
		remove(plotArea);
		scrollPane = new JScrollPane(plotArea);
		scrollPane.setBorder(null);
		scrollPane.setBackground(Color.WHITE);
		add(scrollPane, BorderLayout.CENTER);

		updateMinX(data);

		plotArea.addMouseWheelListener(wheelListener);
	}

	/**
	 * minX only shrinks: it becomes the first series' last x plus 10 when that is smaller, e.g.
	 * last x -3 gives 7. Data with no series resets it to 10.
	 */
	private void updateMinX(DataSet2D data) {

		if (data.size() == 0) {
			minX = 10;
			return;
		}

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
	 * Point count of the first series; needs at least one series.
	 */
	final int pointCount() {
		return dataSet.getData(0).size();
	}

	@Override
	public final void setData(DataSet2D d) {
		updateMinX(d);
		super.setData(d);
		
	}

}
