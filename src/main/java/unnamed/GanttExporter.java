package unnamed;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileOutputStream;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Extend the generic exporter class to export gantt charts (row headers, time ruler
 * and bars) as vector graphics.
 * @see GanttPane 
 */
final class GanttExporter extends ExportDialog {

	private GanttPane pane;
	
	GanttExporter(final GanttPane pane) {
		super();
		this.pane = pane;
	}
	
	/**
	 * @see ExportDialog#writeFile(File)
	 */
	@Override
	public final boolean writeFile(final File output) {
		try {
			Dimension rowHeaderSize   = this.pane.rowHeader.getContentSize();
			Dimension timeRulerSize   = this.pane.timeRuler.getContentSize();
			Dimension mainPanelSize   = this.pane.panel.getContentSize();
			// The export is the row header plus the panel wide, and the time ruler plus the panel
			// high.
			Dimension completeSize    = new Dimension(rowHeaderSize.width + mainPanelSize.width,
					timeRulerSize.height + mainPanelSize.height);
			VectorGraphics g = createGraphics(new FileOutputStream(output), completeSize);
	
			// Each part is painted under its own translation and clip. The ruler and the panel are
			// shifted 3 px left, so they overlap the row header by 3 px.
			g.startExport();
			
			// Move the origo to beneath time ruler
			g.setTransform(AffineTransform.getTranslateInstance(0, timeRulerSize.height));
			// Set the ClipRectangle to new origo
			g.setClip(0,0,rowHeaderSize.width, rowHeaderSize.height);
			// Paint into the transformation properties which we just set
			this.pane.rowHeader.paintComponent(g);
			
			
			// Move the new origo over to where we want to paint the time ruler
			g.setTransform(AffineTransform.getTranslateInstance(rowHeaderSize.width-3, 0));
			// Set the ClipRectangle to new origo
			g.setClip(0,0,timeRulerSize.width,timeRulerSize.height);
			// Paint into the transformation properties which we just set
			this.pane.timeRuler.paintComponent(g);
	
			// Move the origo to beneath time ruler and to the right of row headers
			g.setTransform(AffineTransform.getTranslateInstance(rowHeaderSize.width-3,timeRulerSize.height));
			// Set the ClipRectangle to new origo
			g.setClip(0, 0,  mainPanelSize.width, mainPanelSize.height);
			// Paint into the transformation properties which we just set
			this.pane.panel.paintGantt(g);
			
			g.endExport();
			return true;
		} catch(Throwable t) {
			// Every throwable, checked or not, is rethrown unchanged. This method never returns
			// false.
			throw sneakyThrow(t);}
	}

	/** Rethrows any throwable without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		// The cast is unchecked, so t is thrown as it is. The RuntimeException return type only
		// lets callers write "throw".
		throw (T) t;
	}
}
