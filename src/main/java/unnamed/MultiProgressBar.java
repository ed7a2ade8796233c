/*
 * Progress bar that paints several values as colored segments laid end to end, with optional
 * percentage labels drawn in XOR mode. Values are longs, so setTotal picks a scale factor that
 * lets the JProgressBar int maximum represent a long total. Every value is multiplied by that
 * scale before it is compared with getMaximum or drawn. Index 0 also drives the bar's own model
 * value, and its label follows setString.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.TextLayout;

import javax.swing.JProgressBar;

public class MultiProgressBar extends JProgressBar
{
    /**
     * Value i is painted with colors[i], so these defaults give colors for seven segments.
     */
    private Color[] defaultColors = new Color[] {new Color(0x6382bf), Color.gray.darker(), Color.orange.darker(),
            Color.green.darker().darker(), Color.red.darker(), Color.cyan.darker().darker(), Color.magenta.darker() };

    Color[] colors;
    private long values[];
    private String[] labels;
    /**
     * Factor applied to every raw value; it is 1 unless the total exceeds Integer.MAX_VALUE.
     */
    private double scale;

    public MultiProgressBar() {
        super(0, 100);
        assert defaultColors.length > 0;
        this.colors = defaultColors;
        this.values = new long[1];
        this.labels = new String[1];
        this.scale = 1;
        this.setTotal(100);
        this.setValues(new long[1]);
    }

    /** Scales values down when max > Integer.MAX_VALUE */
    public final void setTotal(long max) {
        if(max > Integer.MAX_VALUE) {
            // Example: max = 2 * Integer.MAX_VALUE gives scale 0.5, so the maximum becomes about
            // Integer.MAX_VALUE and a value equal to max fills the bar.
            scale = Integer.MAX_VALUE / (double)max;
        } else {
            scale = 1;
        }
        this.setMaximum((int)(max * scale));
    }

    public final void updateValue(int index, long v) {
        // Only the first value is copied into the JProgressBar model; the others exist only in
        // values.
        if(index == 0) super.setValue((int)(v*scale));
        values[index] = v;
        if(isStringPainted()) {
        	// Zero gives "0%", a scaled value at or above the maximum gives "100%", and any other
        	// value gives a truncated percentage; e.g. maximum 100, scale 1, v 37 gives "37%", and
        	// v 150 gives "100%".
        	if(v == 0) labels[index] = "0%";
        	else if (v * scale >= this.getMaximum()) labels[index] = "100%";
        	else labels[index] = (long)(values[index] * scale * 100 / this.getMaximum()) + "%";
        }
    }

    public final void setValues(long[] v) {
        // Both arrays are replaced, so values and labels always have the same length; later
        // updateValue indices must be below v.length.
        this.values = new long[v.length];
        this.labels = new String[v.length];
        for(int i = 0; i < values.length; i++) updateValue(i, v[i]);
    }

    @Override
    public void setString(String s) {
        super.setString(s);
        // values is null until this constructor assigns it, so any call made before that skips the
        // label update.
        if(this.values != null) this.labels[0] = s;
    }

    @Override
    public void paint(Graphics g)
    {
        Dimension d = getSize();
        Graphics2D g2 = (Graphics2D)g;
        paintBorder(g);
        
        if(orientation == HORIZONTAL){
            // Painting starts one pixel inside the border, and each segment advances paintPos by
            // its width; values of zero or less take no space.
            int paintPos = 1;
            for(int i = 0; i < values.length; i++)
            {
                if(values[i] > 0) {
                    int w = 0;
                    // Example: width 202, maximum 100, value 25 and scale 1 give 25 * 200 / 100 =
                    // 50 pixels.
                    if(getMaximum() > 0) w = (int)(values[i] * scale *(d.width-2) / getMaximum());
                    g2.setColor(colors[i]);
                    g2.fill3DRect(paintPos, 1, w, d.height-2, true);
        
                    if(isStringPainted())
                    {
                        // Labels are null when string painting was turned on after the values were
                        // set, so they are computed here on first paint.
                        if(labels[i] == null) updateValue(i, values[i]);
                        Shape clip = g.getClip();
                        // Clipping to the segment keeps its text off neighbouring segments, and
                        // XOR against white keeps the text visible on any segment color.
                        g.setClip(paintPos, 1, w, d.height-2);
                        TextLayout l = new TextLayout(this.labels[i], g2.getFont(), g2.getFontRenderContext());
                        g2.setXORMode(Color.white);
                        l.draw(g2, (float)(paintPos + (w-l.getAdvance())/2.0), (float)((d.height + l.getAscent() - l.getDescent())/2.0));
                        g2.setPaintMode();
                        g2.setClip(clip);
                    }
        
                    paintPos += w;
                }
            }
        }else if(orientation == VERTICAL){

            // Vertical segments are stacked upward from the bottom edge, so paintPos is decreased
            // before each fill.
            int paintPos = d.height - 1;
            for(int i = 0; i < values.length; i++)
            {
                if(values[i] > 0) {
                    int h = (int)(values[i] * scale * (d.height-2) / getMaximum());
                    g2.setColor(colors[i]);
                    paintPos -= h;
                    g2.fill3DRect(1, paintPos, d.width-2, h, true);
        
                    if(isStringPainted())
                    {
                        if(labels[i] == null) labels[i] = values[i] * 100 / getMaximum() + "%";
                        Shape clip = g.getClip();
                        g.setClip(1, paintPos, d.width-2, h);
                        TextLayout l = new TextLayout(this.labels[i], g2.getFont(), g2.getFontRenderContext());
                        Point p = new Point(d.width/2, paintPos + h/2);
                        // The text is turned a quarter turn about the segment centre so it reads
                        // upward; the rotation and translation are then undone in reverse order to
                        // restore the transform.
                        g2.translate(p.x, p.y);
                        g2.rotate(-Math.PI/2.0);
                        g2.setXORMode(Color.white);
                        l.draw(g2, (float)(-l.getAdvance()/2), (float)((l.getAscent()-l.getDescent())/2.0));
                        g2.setPaintMode();
                        g2.rotate(Math.PI/2.0);
                        g2.translate(-p.x, -p.y);
                        g2.setClip(clip);
                    }
        
                }
            }
        }
    }
}
