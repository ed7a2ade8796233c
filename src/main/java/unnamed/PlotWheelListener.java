/*
 * Zooms a trajectory plot horizontally on Ctrl+wheel, and otherwise scrolls it sideways by 10
 * pixels per wheel unit.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollBar;

final class PlotWheelListener extends MouseAdapter {
	private TrajectoryTab plot;
	
	PlotWheelListener(TrajectoryTab plot) {
		this.plot = plot;
	}
	
	public final void mouseWheelMoved(MouseWheelEvent e) {	
		if (e.isControlDown()) {
			double scale = -e.getUnitsToScroll();		
			int oldW = plot.plotArea.getPreferredSize().width;
			int vert = plot.getWidth();
			// Starts from the larger of the preferred and visible widths, and each unit adds 100
			// pixels: three units up (units -3) widens it by 300.
			int old = Math.max(oldW, vert);			
			int wn = (int)(old + 100 * scale);
			// Caps the width. For example, minX 10, 200 points and a tab 800 wide give 40000.
			int max = (int)plot.minX * plot.pointCount() * plot.getWidth() / 40;

			if (wn > max)
				wn = max;

			plot.plotArea.setPreferredSize(new Dimension(wn, plot.plotArea.getPreferredSize().height));
			e.consume();

			plot.validate();
			plot.revalidate();
			plot.plotArea.revalidate();
			plot.contentPanel.revalidate();
			plot.contentPanel.repaint();
		}
		else {
			JScrollBar b = plot.scrollPane.getHorizontalScrollBar();
			b.setValue(b.getValue() + 10 * e.getUnitsToScroll());
		}
	}
}
