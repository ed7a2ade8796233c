/*
 * Moves a given viewport to a given point when run; zoomAt queues it with invokeLater after
 * resizing.
 */
package unnamed;

import java.awt.Point;

import javax.swing.JViewport;

final class ScrollToPoint implements Runnable {
	private JViewport v;
	private Point p ;
	public ScrollToPoint(final JViewport viewport, final Point POINT) {
		this.v = viewport;
		this.p = POINT;
	}
	
	
	@Override
	public final void run() {
		v.setViewPosition(p);
		
	}
}
