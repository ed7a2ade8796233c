package unnamed;

import com.talvitec.model.core2.Constants;
import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;
import com.talvitec.model.system.concrete.Limit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
 * A custom class for rendering gantt bars
 */
public final class GanttPaneModel extends JPanel implements MouseWheelListener {
    
	/**
     *  The number of pixels a mark of time takes up. 
     *  By default, the zoomFactor is set to 30 pixels per time unit.
     */
	public Double zoomFactor = 30D;

	/** Total vertical space occupied by a row including vertical padding */
    private int rowHeight = 0;

	/** Background color of the chart */
    private static final Color background = Constants.PROCESS_FILL_COL;

    /** Used to distinguish between those bars which are strict and those that are not */
    private static final Color foreground = UIManager.getColor("EditorPanel.foreground");
    
    /**
     * Total vertical space occupied by data not including padding.
     * A line can be thought as the upper part of a row, which contain the bars 
     */ 
    private int lineHeight = 0;

    /**
     * The scrollbar which appears when scrolling this component
     */
    private JScrollBar scrollBar;
    
    /**
     * Shown on a left-button press and hidden on any release by GanttMouseAdapter.
     */
    final HoverInfo hoverInfo = new HoverInfo();

    /**
     * Also used by GanttPopupMenu for its item labels.
     */
    protected static ResourceBundle strings = 
        ResourceBundle.getBundle("locale.Simulator"); // NOI18N
    
    public final GanttPane scrollPane;

    /**
     * Constructs a new gantt pane. Typically, this component is placed in 
     *  a GanttPane which provides scrolling and headers.
     * @param model the model
     */
    public GanttPaneModel(final GanttModel model, final GanttPane panel) {
    	this.scrollPane = panel;
    	// This panel becomes the viewport view before the model check. That makes getParent the
    	// JViewport that zoomBy, zoomAt and mouseWheelMoved cast to.
    	this.scrollPane.setViewportView(this);
        
        if (model == null)
            throw new IllegalArgumentException(
                "gantt model must be non null"); // NOI18N
        this.model = model;
        
        setAutoscrolls(true);
        setBackground(background);

        this.popupMenu = new GanttPopupMenu(panel);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addMouseWheelListener(this);
        
        
        // The horizontal scrollbar is cached so that updateSize can set its unit increment to one
        // time unit.
        this.scrollBar = this.scrollPane.getHorizontalScrollBar();
    }

    final Double toTime(int pixel) {
        // Converts pixels to time. For example, 90 px at zoom 30 is 3.0.
        return (pixel / this.zoomFactor);
    }

    private int toPixels(double value) {
        // Truncates toward zero. For example, 2.5 at zoom 30 is 75 px, and 2.51 at zoom 30 is 75
        // px.
        return (int)(this.zoomFactor * value);
    }

    public GanttModel model;


    /** The chart currently being painted */
    public GanttChart chart;

    public final void paintGantt(final Graphics2D g) {
            final Rectangle clip = g.getClipBounds();
            // Row height comes from the current font and is recomputed on every paint. computeSize
            // uses the last value, so before the first paint every row counts as 3 px.
            this.lineHeight = rowHeight = g.getFontMetrics().getMaxAscent() +
                                          g.getFontMetrics().getMaxDescent();

            // Don't paint unnecessary rows
           for (int r = 0; r < chart.noOfRows(); r++) {
                final GanttRow row = chart.getRow(r);
                // Rows start 5 px down and are lineHeight+3 apart. For example, with lineHeight
                // 15, row 2 starts at 41.
                final int yStart = 5 + r*(lineHeight+3); 
                // Rows only move further down, so the first row below the clip ends the loop.
                if (yStart > clip.getMaxY())
                    break;

                if (yStart + lineHeight > clip.y) {
                   for (int ix = 0; ix < row.noOfBars(); ix++) {
                       final GanttBar it = row.getFromNum(ix);
                        final Color c; 
                        int value = it.value;
                        // Value 0 is red and value 1 is green. Other values get a spread-out hue;
                        // negative values are first mapped to 32768 - value. For example, value 2
                        // gives (6*7589+65535)%65536 = 45533, so the hue is about 0.695.
                        if (value==0) {
                            c = Color.red;
                        } else if (value==1) {
                            c = Color.green;
                        } else {
                            if (value<0)
                                value = 32768 - value;
                            final float hue = 
                                ((value + 4) * 7589 + 65535) % 65536 / 65536f;
                            c = new Color(Color.HSBtoRGB(hue, 0.9f, 1f));
                        }
                        g.setColor(c);
                        // An unbounded start is drawn from x = 0. Otherwise there is a 5 px left
                        // margin.
                        if (it.fromTime.isUnbounded())
                            it.xStart = 0;
                        else
                            it.xStart = 5 + toPixels(it.fromTime.getDoubleValue());
                        // The computed geometry is written back into the bar itself.
                        it.yStart = yStart;
                        final int y = it.yStart+lineHeight/2;
                        it.yEnd = it.yStart+lineHeight;
                        // For an unbounded end, xEnd is set to the panel width before the cull
                        // test. The bar fills to the panel width
                        // and gets only a start marker.
                        if (it.toTime.isUnbounded()) {
                            it.xEnd = getWidth();
                            if (it.xEnd+3<=clip.x ||  it.xStart-3>=clip.getMaxX()) 
                                continue;
                            g.fillRect(it.xStart, it.yStart, 
                                       (int)(getWidth()-it.xStart),
                                       lineHeight);
                            drawMarker(g, it.xStart-3, y-3, 
                                       it.fromTime.isStrict(), clip);
                        } else {
                            final int len = toPixels(it.toTime.getValue()-
                                                     it.fromTime.getValue());
                            it.xEnd = it.xStart + len;
                            // Markers are 6 px wide and centred on the bar ends, hence the 3 px
                            // slack when testing against the clip.
                            if (it.xEnd+3<=clip.x ||  it.xStart-3>=clip.getMaxX()) 
                                continue;
                            g.fillRect(it.xStart, it.yStart, len, lineHeight);
                            drawMarker(g, it.xStart-3, y-3, 
                                       it.fromTime.isStrict(), clip);
                            drawMarker(g, it.xEnd-3, y-3, 
                                       it.toTime.isStrict(), clip);
                        }
                    }
                }
            }

            // The current-time line is drawn last, at half opacity. The composite stays set on g
            // afterwards.
            final int t = (5 + toPixels(this.model.currentTime));

            g.setComposite(AlphaComposite.getInstance(
                               AlphaComposite.SRC_OVER, 0.5f));
            g.setColor(Color.RED);
            g.drawLine(t, clip.y, t,(int)clip.getMaxY());
    }
    
    /**
     * Helper method for drawing a single Marker on a gantt chart. A marker is either painted filled if the row is strict,
     * or unfilled if the marker is not strict.
     * Requires (g != null and clip != null and (startX & startY) >= 0 )
     * @param g The painting context
     * @param startX where on the grid to paint horizontal location
     * @param startY where on the grid to paint vertical location
     * @param strict Whetehr the marker is strict or not
     * @param clip The clipRectangle 
     */
    
    
    private static void drawMarker(final Graphics2D g, final int startX, final int startY, final boolean strict, 
    		final Rectangle clip) {

    	// Skips markers whose 6x6 box lies entirely outside the clip.
    	if(clip.getX()>startX+6) return;
    	if(clip.getY()>startY+6) return;
    	if(clip.getMaxX()<startX) return;
    	if(clip.getMaxY()<startY) return;
    	
    	// Strict limits get a filled marker. Non-strict limits get a white disc with an outline.
    	if(strict) {
    		g.setColor(foreground);
    		g.fillOval(startX,startY,6,6);
    	} else {
    		g.setColor(Color.white);
    		g.fillOval(startX,startY,6,6);
    		g.setColor(foreground);
    		g.drawOval(startX,startY,6,6);
    	}
    }

    /**
     * @return The current dimension of the data chart
     */
	
    public final Dimension getContentSize() {
        return computeSize(this.zoomFactor);
    }

    /**
     * Computes what the preferred size of  this gantt chart should be given the maximum time, and how many rows there currently are
     * @param scale What size per time unit
     * @return The preffered size of the this JPanel
     */
    private Dimension computeSize(final double scale) {
        // Width is a 5 px left margin plus scale*maxTime plus 20 px of trailing space. For
        // example, zoom 30 with maxTime 10 gives 325.
        final int height = 5+(rowHeight+3) * this.chart.noOfRows();
        final double maxTime = computeMaxTime();
        final int endPixel = 5 + (int)(scale * maxTime) + 20;
        return new Dimension(endPixel, height);
    }

    public final void updateSize() {
    	this.setPreferredSize(this.getContentSize());
    	// One scroll step moves one time unit.
    	this.scrollBar.setUnitIncrement(zoomFactor.intValue());
        revalidate();
    }

    private int computeMaxTime() {
        final Limit time = this.model.getChart().maximalNonInfiniteEndTime();
        // An unbounded maximum counts as 0, and the current time extends the range. The result is
        // rounded up, so 7.2 becomes 8.
        double maxTime = time.isUnbounded() ? 0 : time.getValue();
        if (this.model.currentTime > maxTime)
            maxTime = this.model.currentTime;
        
        // Snap to the next integer (Includes a bit of whitespace at the end)
        return (int)Math.ceil(maxTime);
    }

    /**
     * Resets the zoomFactor to the default value of 30 and refreshes the pane
     */
    
    public final void resetZoom() {
        // Sets the factor directly, without updateSize, and lets the pane re-zoom the ruler and
        // repaint.
        this.zoomFactor=30D;
    	this.scrollPane.refreshZoom();
    }

    /**
     * Sets a specific zoom scale for this panel. Typically a zoom-scale of 30 will paint the grid 30 pixels apart for each time unit
     * Requires: z > 0 
     * @param scale the zoom level [0...?]
     */
    final void setZoom(final double scale) {
        this.zoomFactor = scale;
        repaint();
    }
    
    /**
     * Shows the bars of every chart of the trace, or the newest chart only.
     */
    final void setExpanded(final boolean expanded) {
        this.model.expanded = expanded;
        this.chart = this.model.getChart();
        updateSize();
        this.scrollPane.rowHeader.revalidate();
        this.scrollPane.refreshZoom();
    }

    JPopupMenu popupMenu;

    private final MouseInputAdapter mouseHandler = new GanttMouseAdapter(this);
    

    /**
     * Zooms the currently visible set of rows centered around the center of the viewport
     * Requires !(zoomIn & zoomOut)
     * @param zoomIn  
     */
    
    public final void zoomBy(final boolean zoomIn) {
        final JViewport viewport = (JViewport)getParent();
        // The anchor is the view x plus half of the smaller of the content width and the viewport
        // width.
        final int x = (int)(viewport.getViewPosition().getX() +
                         Math.min((int)getPreferredSize().getWidth(), 
                                  viewport.getWidth()) / 2);
        zoomAt(zoomIn, 1.70, x);
    }
    
    /**
     * Handles mouse wheel events: with control held it zooms, with alt held it scrolls
     * horizontally, otherwise it scrolls vertically.
     */
    @Override
    public final void mouseWheelMoved(final MouseWheelEvent mwe) {
        // Wheel down zooms out and wheel up zooms in. A zero rotation does nothing.
        if (mwe.isControlDown()) {
            final int rot = mwe.getWheelRotation();
            if (rot>0)
                zoomAt(false, 1.70f, mwe.getX());
            else if (rot<0)
                zoomAt(true, 1.70f, mwe.getX());
        } else if (mwe.isAltDown()){
        	final JViewport viewport = (JViewport)getParent();
        	final Point position = viewport.getViewPosition();
        	// Scrolls 3 px per scroll unit per notch. The position is clamped to [0, content -
        	// viewport]; max runs last, so narrow content clamps to 0.
        	position.x += (mwe.getScrollAmount() * 3
        			* mwe.getWheelRotation());
        	position.x = Math.min((int)(getPreferredSize().getWidth() - 
        			viewport.getWidth()), position.x);
        	position.x = Math.max(position.x, 0);
        	viewport.setViewPosition(position);
        	
        }
        else {
        	final JViewport viewport = (JViewport)getParent();
        	final Point position = viewport.getViewPosition();
        	position.y += (mwe.getScrollAmount() * 3
        			     * mwe.getWheelRotation());
        	position.y = Math.min((int)(getPreferredSize().getHeight() - 
        				 viewport.getHeight()), position.y );
        	position.y = Math.max(position.y, 0);
        	viewport.setViewPosition(position);
        }
    }

    /**
     * Zooms the current instance of GanttChart in or out centered around a position x
     * @param zoomIn whether it should zoom in or out
     * @param factor how much to zoom (Base zoomlevel is at factor==1 with no factor-change)
     * @param position where to center the zoom on x-axis
     */
    
    private void zoomAt(final boolean zoomIn, final double factor, final int position) {
    	// Nothing is zoomed while the chart spans no time. This also keeps getFraction from
    	// dividing by zero.
    	if(this.computeMaxTime() == 0) return;
        final JViewport viewport = (JViewport)getParent();
        // If the viewport is at the end of the pane then zoom around its right edge
        int x;
        final int currentX = (int) viewport.getViewPosition().getX();
        // When the view touches the right end, the zoom is anchored at the right edge so that the
        // end stays in view.
        if((viewport.getViewPosition().getX() + viewport.getWidth()) == this.getPreferredSize().getWidth()) {
        	x = (int) this.getPreferredSize().getWidth();
        } else {
        	x = position;
        }
        // Convert point in pixel units to time
        final double timeX = toTime(x-5);
        // Get the x position relative to the viewport origo, not component origo
        x = x - currentX;
        double actualZoom = this.zoomFactor;
        
        if (zoomIn) {
            actualZoom *= factor;
            // If the product did not grow, or the width overflowed int and went negative, the zoom
            // is capped so that the width is about Integer.MAX_VALUE - 1000.
            if(actualZoom < this.zoomFactor || this.computeSize(actualZoom).getWidth() < 0) {
            	this.zoomFactor = getFraction(Integer.MAX_VALUE - 1000);
            } else {
            	this.zoomFactor = actualZoom;
            }
        } else {
            // Zooming out never goes below 0.1 px per time unit.
            actualZoom = Math.max(this.zoomFactor.doubleValue() / factor, 0.1);
            this.zoomFactor = actualZoom;
        }
        
        // The scroll position puts timeX back under the anchor, clamped to [0, width - viewport
        // width].
        int scrollX = (Math.max(Math.min(toPixels(timeX) + 5 - x, 
                            (int)computeSize(actualZoom).getWidth() - 
                            viewport.getWidth()), 0));
        final int scrollY = (int)viewport.getViewPosition().getY();
        final Point viewPos = new Point(scrollX, scrollY);
        updateSize();
        // Scrolling is deferred so that it runs after revalidate has applied the new preferred
        // size.
        SwingUtilities.invokeLater(new ScrollToPoint(viewport, viewPos));
        this.scrollPane.refreshZoom();
        
    }
    
    /**
     * Returns what the value of the zoomFactor property would be in order to view
     * a point in time on the x-axis starting from 0 (5 pixels margin) and ending at position
     * Requires (position > borderwidth:20 + originWidth:5)
     * @param position The position in pixels
     */
     public final double getFraction(final int position) {
     	// Zoom that makes the whole time range end at position. For example, 325 px over maxTime
     	// 10 gives 30.
     	return (((double)position-20-5)/computeMaxTime());
     }

    /**
     * @see JComponent#paintComponent(java.awt.Graphics) 
     */
    @Override
    public final void paintComponent(final Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        // The chart is refreshed from the model on every paint. Mouse handling uses this cached
        // chart.
        this.chart = this.model.getChart();
        this.paintGantt(g2);
    }
}
