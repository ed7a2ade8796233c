/*
 * Builds and draws the marker shapes and line strokes used for symbols, all sized by the global
 * font scale. The constructor builds shapes centered on the origin; drawShape translates one to a
 * point and outlines it, drawStroked draws a given shape with a coded dash pattern, and createIcon
 * wraps both in a SymbolIcon. getShapeIcons and getStrokeIcons lazily build list renderers in
 * which index 0 is a blank entry and index i holds code i-1.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public final class SymbolPalette
{
	/**
	 * Read from the global options when the class is loaded and shared by every size below.
	 */
	private static float scale = (float)1 * Main.mainOptions.fontScale;
	private Shape       diamond, triangleUp, triangleDown, triangleLeft, triangleRight, circle, square, smallSquare;
	private AffineTransform transform = new AffineTransform();
	/**
	 * Codes in list order; the index array has one more entry because index 0 means no shape,
	 * matching the renderer icon arrays.
	 */
	public  static final char    [] shapeCodes  = { 'p', 'd', 't', 'u', 'v', 'w', 'c', 'r' };
	public  static final Integer [] shapeIndices= { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Same layout as the shape codes: index 0 means no stroke, index i is strokeCodes[i-1].
	 */
	public  static final char    [] strokeCodes  = { 'l', 'k', 'm', 'n' };
	public  static final Integer [] strokeIndices= { 0, 1, 2, 3, 4 };

	
	/**
	 * Dash lengths and phase scale with the width; at scale 2 the dash stroke is 10 on, 6 off,
	 * starting 4 into the pattern.
	 */
	private Stroke solidStroke   = new BasicStroke((float)scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale);
	private Stroke dashStroke    = new BasicStroke((float)scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, new float[] {5*scale,3*scale}, 2*scale);
	private Stroke dotStroke     = new BasicStroke((float)scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, new float[] {scale,3*scale}, 0);
	private Stroke dashDotStroke = new BasicStroke((float)scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, new float[] {5*scale,3*scale,scale,3*scale}, 2*scale);
	private Stroke dottedStroke  = new BasicStroke((float)scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, new float[] {scale,2*scale}, 0);

	private IconListRenderer shapeIcons = null;
	private IconListRenderer strokeIcons = null;

	
	/**
	 * Unknown codes, including zero, draw nothing; a known shape is outlined with the solid
	 * stroke, which is left set on the graphics.
	 */
	public final void drawShape (Graphics2D g, double x, double y, char code)
	{
		Shape s = null;
		switch (code)
		  { 
		  case 'p': s = smallSquare; break;
		  case 'r': s = square; break;
		  case 'd': s = diamond; break;
		  case 'c': s = circle; break;
		  case 't': s = triangleUp; break;
		  case 'u': s = triangleDown; break;
		  case 'v': s = triangleLeft; break;
		  case 'w': s = triangleRight; break;
		  }
		if (s == null) return;
		// Shapes are stored centered on the origin, so translating by (x, y) centers them on that
		// point.
		transform.setToTranslation(x, y);
		g.setStroke(solidStroke);
		g.draw(transform.createTransformedShape(s));
	}

	/**
	 * Restores the caller's stroke afterwards; an unknown code returns before touching the
	 * graphics.
	 */
	public final void drawStroked (Graphics2D g, char code, Shape s)
	{
		Stroke origstroke = null;
		switch (code)
		  { 
		  case 'l': origstroke = solidStroke; break;
		  case 'k': origstroke = dashStroke; break;
		  case 'm': origstroke = dotStroke; break;
		  case 'n': origstroke = dashDotStroke; break;
		  }
		if (origstroke == null) return;
		Stroke stroke = g.getStroke();
		g.setStroke(origstroke);
		g.draw(s);
		g.setStroke(stroke);		
	}

	/**
	 * Uses the same save and restore as drawStroked, with the fixed dotted pattern.
	 */
	public final void drawDotted (Graphics2D g, Shape s)
	{
		Stroke stroke = g.getStroke();
		g.setStroke(dottedStroke);
		g.draw(s);
		g.setStroke(stroke);		
	}

	public final Icon createIcon (Color color, char shape, char stroke, int size_x, int size_y, boolean borders)
	{
		return new SymbolIcon(this,color, shape, stroke, size_x, size_y, borders);
	}

	public final IconListRenderer getShapeIcons ()
	{
		if (shapeIcons == null)
		{
			// One slot more than the codes: index 0 is a blank white icon and index i draws
			// shapeCodes[i-1]; at scale 1 each icon is 12 by 11 inside a 16 by 17 cell.
			Icon[] icons = new Icon [shapeCodes.length+1];
			icons[0] = createIcon (Color.WHITE, (char)0, (char)0, Math.round(12*scale), Math.round(11*scale),false);
			for (int i = 1; i < icons.length; i++)
			{
				icons[i] = createIcon (Color.BLACK, shapeCodes[i-1], (char)0, Math.round(12*scale), Math.round(11*scale),false);
			}
			shapeIcons = new IconListRenderer(icons);
			shapeIcons.setPreferredSize(new Dimension(Math.round(16*scale),Math.round(17*scale)));
		}
		return shapeIcons;
	}

	public final IconListRenderer getStrokeIcons ()
	{
		if (strokeIcons == null)
		{
			// Same layout as the shape list, with 24 by 11 icons at scale 1 showing each stroke as
			// a horizontal line.
			Icon[] icons = new Icon [strokeCodes.length+1];
			icons[0] = createIcon (Color.WHITE, (char)0, (char)0, Math.round(24*scale), Math.round(11*scale), false);
			for (int i = 1; i < icons.length; i++)
			{
				icons[i] = createIcon (Color.BLACK, (char)0, strokeCodes[i-1], Math.round(24*scale), Math.round(11*scale), false);
			}
			strokeIcons = new IconListRenderer(icons);
			strokeIcons.setPreferredSize(new Dimension(Math.round(24*scale),Math.round(17*scale)));
		}
		return strokeIcons;
	}

	public SymbolPalette()
	{
		// Triangles are equilateral with their vertices half_length from the center: apex at
		// half_length, base on the opposite side at half that, with half-width half_length times
		// sqrt(3)/2. At scale 1 half_length is 3, so the base sits 1.5 from center and spans about
		// plus or minus 2.6.
		double half_length = 3 * scale;
		double height = half_length / 2;
		double width = half_length * Math.sqrt(3) / 2;
		Path2D.Double path;

		path = new Path2D.Double ();
		path.moveTo(0, -half_length); 
		path.lineTo(+width, +height); 
		path.lineTo(-width, +height); 
		path.closePath();
		triangleUp = path;

		path = new Path2D.Double (); 
		path.moveTo(0, +half_length); 
		path.lineTo(-width, -height); 
		path.lineTo(+width, -height); 
		path.closePath();
		triangleDown = path;
		
		path = new Path2D.Double (); 
		path.moveTo(-half_length, 0); 
		path.lineTo(+height, -width); 
		path.lineTo(+height, +width); 
		path.closePath();
		triangleLeft = path;

		path = new Path2D.Double (); 
		path.moveTo(+half_length, 0); 
		path.lineTo(-height, +width); 
		path.lineTo(-height, -width); 
		path.closePath();
		triangleRight = path;
		
		// The diamond, square and circle extend half_length from the center and the small square
		// only scale, so at scale 1 they are 6 and 2 wide.
		path = new Path2D.Double (); 
		path.moveTo(0, -half_length); 
		path.lineTo(+half_length, 0); 
		path.lineTo(0, +half_length); 
		path.lineTo(-half_length, 0); 
		path.closePath();
		diamond = path;
		
        square = new Rectangle2D.Double (-half_length, -half_length, 2*half_length, 2*half_length);
        smallSquare = new Rectangle2D.Double (-scale, -scale, 2*scale, 2*scale);
        circle = new Ellipse2D.Double (-half_length, -half_length, 2*half_length, 2*half_length);
	}
}
