package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

/**
 * 
 * The highlights used in error text editors.
 * 
 */
final class ErrorHighlight implements TextAreaPainter.Highlight {

 /**
  * 
  * The text area this instance is bound to. Is set when the instance is added
  * to the TextAreaPainter using init.
  * 
  */
 private JEditTextArea textArea;

 /**
  * 
  * The highlight that was bound to the TextAreaPainter before this instance
  * was added to it. It is painted after this one.
  * 
  */
 private TextAreaPainter.Highlight nextHighlight;

 /**
  * 
  * All the ranges with errors.
  * 
  */
 private ArrayList ranges;

 /**
  * Font height the stroke was computed for.
  * 
  */
 private int lineHeight = 0;

 /**
  * 
  * Width of underlining.
  * 
  */
 private int strokeWidth = 1;

 /**
  * 
  * The stroke used to underline errors.
  */
 private Stroke stroke = null;


 /**
  * 
  * The default constructor. This just invokes super().
  * 
  */
 public ErrorHighlight() {
  super();
 }


 /**
  * 
  * Called after this highlight instance is added to the TextAreaPainter.
  * 
  * @param textArea
  *         The text area
  * @param nextHighlight
  *         The highlight that should be painted after this one
  */
 public final void init(JEditTextArea textArea,
                     TextAreaPainter.Highlight nextHighlight) {
  this.textArea = textArea;
  this.nextHighlight = nextHighlight;
 }


 /**
  * 
  * Update the line ranges with errors.
  * 
  */
 public final void setErrors(ArrayList r) {
  // Repaints unless both the old and new ranges are null.
  if ((this.ranges != null) || (r != null)) {
   this.ranges = r;

   // Repaint everything.
   textArea.repaint();
  }
 }


 /**
  * Paint one line's highlight.
  * 
  * @param gfx
  *         The graphics context
  * 
  * @param line
  *         The line number
  * 
  * @param y
  *         The y co-ordinate of the highlight's top
  */
 @Override
 public final void paintHighlight(Graphics g, int line, int y) {
  Graphics2D gfx = (Graphics2D) g;
  float temp = y;

  if (ranges != null) {
   int lineStart = textArea.getLineStartOffset(line);
  int lineEnd = textArea.getLineEndOffset(line);

  final int fontSize = textArea.getPainter().getFontMetrics().getHeight();

  // The stroke is rebuilt only when the font height changes. Its width is height/16 rounded up, so
  // height 16 gives 1 and height 17 gives 2.
  if ((lineHeight != fontSize) || (stroke == null)) {
   lineHeight = fontSize;
   strokeWidth = (lineHeight + 15) / 16;
   stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND,
                            BasicStroke.JOIN_ROUND);
  }

  // The underline sits below the text: with y 100, height 16 and width 1 it is drawn at 116.
  temp = y + (lineHeight + strokeWidth) - 1;
  gfx.setStroke(stroke);

  for (Iterator i = ranges.iterator(); i.hasNext();) {
   SyntaxErrorException r = (SyntaxErrorException) i.next();

   // Ranges are inclusive at both ends, so a range touching the line start or end still counts.
   if ((r.endOffset < lineStart) || (r.startOffset > lineEnd)) {
    //  Error not in this line.
    continue;
   }

   // Clip the range to this line and make it relative to the line start.
   int start = Math.max(lineStart, r.startOffset) - lineStart;
   int end = Math.min(lineEnd, r.endOffset) - lineStart;

   int start_x = textArea.offsetToX(line, start);
   int end_x = textArea.offsetToX(line, end);

   gfx.setColor(Color.RED);
   gfx.drawLine(start_x, (int) temp, end_x, (int) temp);
  }
  }

  // The previous highlight always paints after this one, with the original y.
  if (nextHighlight != null) {
   nextHighlight.paintHighlight(gfx, line, y);
  }
 }


 /**
  * 
  * Returns the tool tip to display at the specified event, or null if there
  * isn't one.
  * 
  * @param evt
  *         The mouse event
  */
 @Override
 public final String getToolTipText(MouseEvent evt) {
  if (ranges != null) {
   int offset = textArea.xyToOffset(evt.getX(), evt.getY());

   for (Iterator i = ranges.iterator(); i.hasNext();) {
    SyntaxErrorException r = (SyntaxErrorException) i.next();

    // The first range containing the offset wins, with the end inclusive. Only when none matches
    // is the next highlight asked.
    if ((r.startOffset <= offset) && (offset <= r.endOffset)) {
     return r.reason;
    }
   }
  }

  if (nextHighlight != null) {
   return nextHighlight.getToolTipText(evt);
  } else {
   return null;
  }
 }

}
