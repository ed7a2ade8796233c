package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Helper class for GanttPaneModel to deal only with mouse related events.
 * In particular, this Class handles popups, right-click and left-click.
 * @see GanttPaneModel
 */
final class GanttMouseAdapter extends MouseInputAdapter {

	private GanttPaneModel panel;

	GanttMouseAdapter(GanttPaneModel panel) {
		this.panel = panel;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		// The popup trigger is checked on both press and release because platforms report it on
		// different ones.
		if (e.isPopupTrigger()) {
			this.panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		// A left press shows hover info for the time under the cursor, after subtracting the 5 px
		// margin.
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (this.panel.chart != null) {
				final Double mouseWheel = this.panel
						.toTime(e.getPoint().x - 5);
				this.panel.hoverInfo.showAt(this.panel.chart, mouseWheel, e);
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			this.panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		// Any release hides the hover info, whichever button was pressed.
		this.panel.hoverInfo.setVisible(false);
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		// The crosshair is set on every move while the panel is enabled.
		if (this.panel.isEnabled())
			this.panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
	}

}
