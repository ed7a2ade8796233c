package unnamed;

import javax.swing.JScrollPane;

/**
 * A scrollable gantt chart with row headers and zoom controls
 */
public class GanttPane extends JScrollPane {
	
    /** A time ruler which displays what the zoom factor currently is */
    public GanttZoomController timeRuler;
    
    /** A row header panel on the left side */
    public GanttRenderer rowHeader;
    
    /** The main panel which contains bars on rows*/
    public  GanttPaneModel panel;

    /**
     * Sets a new model and updates each panel, indiciating that the model has changed
     * @param gm The new model
     */
	public final void setModel(GanttModel gm) {
        // resetZoom calls refreshZoom, which re-zooms timeRuler before rowHeader and timeRuler
        // receive the new model. timeRuler must therefore already be set.
        panel.model = gm;
        panel.resetZoom();
        rowHeader.model = gm;
        timeRuler.model = gm;
	}

	/**
	 * Empties the chart: the panels get a new model without charts.
	 */
	public final void clear() {
		setModel(new GanttModel());
	}

	/**
	 * Create the row headers for this GanttPane.
	 */
	public final void createHeaders()
    {
        // Set up row headers
        rowHeader = new GanttRenderer(new GanttModel(), this);
    }

	/**
	 * Updates what the current visible of this GanttPane is to be 
	 * based on the current zoom factor
	 *
	 */
	public final void refreshZoom() {
		// The ruler and the bar panel are both driven by the panel's zoomFactor, so they stay at
		// the same scale.
		this.timeRuler.applyZoom(this.panel.zoomFactor.doubleValue());
		this.panel.setZoom(this.panel.zoomFactor);
	}
	
}
