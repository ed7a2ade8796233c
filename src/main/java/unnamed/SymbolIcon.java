/*
 * Icon that draws a legend symbol through a SymbolPalette: a white box, a marker shape centered in
 * it, an optional horizontal line in a coded stroke style, and an optional black border. Shape and
 * stroke are chars the palette interprets, and a zero char means none.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.util.Map;

import javax.swing.Icon;

public final class SymbolIcon
        implements Icon
{
	private Color          color;
	private char           shape;
	private char           stroke;
	private int            width;
	private int            height;
	private boolean        bordered;
	private SymbolPalette  palette;

	public SymbolIcon (SymbolPalette palette, Color color, char shape, char stroke, int width, int height, boolean bordered)
	{
		this.palette = palette;
		this.color = color;
		this.shape = shape;
		this.stroke = stroke;
		this.width = width;
		this.height = height;
		this.bordered = bordered;
	}
	
	public final int getIconHeight () { return height; }
	public final int getIconWidth ()  { return width; }
	public final void paintIcon (Component c, Graphics g, int x, int y) 
	{ 
		Graphics2D g2d = (Graphics2D)g; 

		// Applies the desktop's text rendering hints when the toolkit has them, then forces
		// antialiasing on.
		Map desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (desktopHints != null) g2d.addRenderingHints(desktopHints);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g2d.setColor(Color.white);
       	g2d.fillRect(x, y, width, height);
        g2d.setColor(color);

        palette.drawShape(g2d, x + width/2, y + height/2, shape);
        if (stroke != 0)
        {
        	// The line spans the icon at mid-height; for a 24 by 11 icon it runs from x to x+23 at
        	// y+5.
        	Line2D.Double line = new Line2D.Double (x, y + height/2, x + width - 1, y + height/2);
            palette.drawStroked(g2d, stroke, line);
		}
        // With neither shape nor stroke, the whole box is filled with the color, as in the
        // palettes' blank white entries.
        if (shape == 0 && stroke == 0) g2d.fillRect(x, y, width, height);

        if (bordered)
        {
            g2d.setColor(Color.black);
           	// Width and height minus one keep the border inside the icon bounds.
           	g2d.drawRect(x, y, width - 1, height - 1);
        }
	}
}
