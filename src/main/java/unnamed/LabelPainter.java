/*
 * Renders one kind of text label: the property named propertyName on elements made from the
 * prototype stored in the template under elementKey. Text is drawn line by line at the label's x
 * and y, and ranges listed in its errors property are shown red and underlined. Hit testing and
 * bounds are computed per line with the same font metrics. Three listeners keep the set of labels
 * in step with insertion and removal, value changes, and position or error changes, and shouldShow
 * ties each known label kind to a view option.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;

public class LabelPainter extends ElementRenderer {
   protected ViewOptions viewOptions;
   protected String elementKey;
   protected String propertyName;
   /**
    * elementListener goes on the prototype for insertion and removal, propertyListener on the
    * label property for value changes, and geometryListener on its x, y and errors sub-properties.
    */
   protected EventListener elementListener = new LabelInsertionListener(this);
   protected EventListener propertyListener = new LabelPropertyListener(this);
   protected EventListener geometryListener = new LabelChangeListener(this);

   @Override
   protected final boolean shouldShow() {
      if ("select".equals(this.propertyName)) {
         return this.viewOptions.showSelectionLabels;
      } else if ("guard".equals(this.propertyName)) {
         return this.viewOptions.showGuardLabels;
      } else if ("synchronisation".equals(this.propertyName)) {
         return this.viewOptions.showSyncLabels;
      } else if ("assignment".equals(this.propertyName)) {
         return this.viewOptions.showUpdateLabels;
      } else if ("probability".equals(this.propertyName)) {
         return this.viewOptions.showProbabilityLabels;
      } else if ("exponentialrate".equals(this.propertyName)) {
         return this.viewOptions.showExponentialRateLabels;
      } else if ("invariant".equals(this.propertyName)) {
         return this.viewOptions.showInvariantLabels;
      } else {
         return "comments".equals(this.propertyName) ? this.viewOptions.showCommentsLabels : true;
      }
   }

   // Only labels with non-empty text are added
   @Override
   protected final void addElement(Element element) {
      // A null element is also skipped, so callers can pass getLocalProperty results directly.
      if (element != null && this.getText((Property)element).length() > 0) {
         super.addElement(element);
      }

   }

   public LabelPainter(ViewOptions viewOptions, int layer, String elementKey, String propertyName) {
      super(layer);
      this.viewOptions = viewOptions;
      this.elementKey = elementKey;
      this.propertyName = propertyName;
   }

   @Override
   public void addAll(AbstractTemplate template) {
      // Adds the label of every element whose prototype is the one stored under elementKey.
      Element prototype = (Element)template.getPropertyValue(this.elementKey);
      template.acceptSafe(new PrototypeAddVisitor(this, prototype));
   }

   @Override
   public void updateAll(AbstractTemplate template) {
      // Refreshes those same labels instead of adding them.
      Element prototype = (Element)template.getPropertyValue(this.elementKey);
      template.acceptSafe(new PrototypeRemoveVisitor(this, prototype));
   }

   @Override
   public void addListeners(Element template) {
      // The listeners sit on the prototype and its label property, not on each element;
      // removeListeners must detach them from the same places.
      Element prototype = (Element)template.getPropertyValue(this.elementKey);
      prototype.addListener(this.elementListener);
      Property property;
      (property = prototype.getProperty(this.propertyName)).addListener(this.propertyListener);
      property.getProperty("x").addListener(this.geometryListener);
      property.getProperty("y").addListener(this.geometryListener);
      property.getProperty("errors").addListener(this.geometryListener);
   }

   @Override
   public void removeListeners(Element template) {
      Element prototype = (Element)template.getPropertyValue(this.elementKey);
      prototype.removeListener(this.elementListener);
      Property property;
      (property = prototype.getProperty(this.propertyName)).removeListener(this.propertyListener);
      property.getProperty("x").removeListener(this.geometryListener);
      property.getProperty("y").removeListener(this.geometryListener);
      property.getProperty("errors").removeListener(this.geometryListener);
   }

   @Override
   public void draw(ElementModel model, int index, Graphics2D g) {
      Property property = (Property)model.elements[index];
      ArrayList errors = this.getErrors(property);
      String text = this.getText(property);
      int x = this.getLabelX(property);
      int y = this.getLabelY(property);
      // 10 is the newline character, so lineEnd is the end of the first line, or -1 for
      // single-line text.
      int lineEnd = text.indexOf(10);
      int errorCount = errors == null ? 0 : errors.size();
      Font font = getFont(property);
      Color color = this.resolveColor(model, index, getColor(property));
      FontMetrics metrics;
      // Text is placed from the label's top edge, so each line's baseline is y plus the font
      // ascent.
      int ascent = (metrics = this.getLabelFontMetrics(property)).getAscent();
      int lineHeight = metrics.getHeight();
      // With errors, the text becomes one AttributedString so that error styling can span lines;
      // without errors, plain split lines are drawn.
      if (errorCount > 0) {
         AttributedString styled = new AttributedString(text);
         styled.addAttribute(TextAttribute.FOREGROUND, color);
         styled.addAttribute(TextAttribute.FONT, font);

         // Error ranges are shown in red and underlined, clamped to the text
         for (SyntaxErrorException error : (ArrayList<SyntaxErrorException>)errors) {
            // Offsets are clamped to the text. For text of length 3 and an error at 4 to 6, start
            // becomes 0 and end becomes 3, which marks the whole text. A start at or past end is
            // also reset to 0.
            int start = error.startOffset;
            int end = error.endOffset;
            if (start >= text.length() || start >= end) {
               start = 0;
               System.err.println("Warning: Adjust position of error message");
            }

            if (end > text.length()) {
               end = text.length();
               System.err.println("Warning: Adjust position of error message");
            }

            styled.addAttribute(TextAttribute.FOREGROUND, Color.red, start, end);
            styled.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, start, end);
         }

         int lineStart = 0;

         // Walks the newline positions. An empty line draws nothing but still moves y down one
         // line, and the text after the last newline is drawn after the loop.
         while(lineEnd >= 0) {
            if (lineEnd > lineStart) {
               g.drawString(styled.getIterator(null, lineStart, lineEnd), x, y + ascent);
            }

            y += lineHeight;
            lineStart = lineEnd + 1;
            lineEnd = text.indexOf(10, lineStart);
         }

         if (text.length() > lineStart) {
            g.drawString(styled.getIterator(null, lineStart, text.length()), x, y + ascent);
         }
      } else {
         g.setFont(font);
         g.setColor(color);
         // split drops trailing empty strings, so trailing newlines add no lines here; in the
         // error branch they only advance y, so the result looks the same.
         String[] lines = text.split("\n");
         int lineCount = lines.length;

         for(int i = 0; i < lineCount; ++i) {
            g.drawString(lines[i], x, y + ascent);
            y += lineHeight;
         }

      }
   }

   @Override
   public boolean hitTest(ElementModel model, int index, double x, double y) {
      Graphics2D graphics;
      // Without a graphics context nothing can be measured, so nothing is hit.
      if ((graphics = this.createGraphics()) == null) {
         return false;
      } else {
         // Scaled like the canvas, so string bounds are measured at the drawn size.
         graphics.scale(super.canvas.getScale(), super.canvas.getScale());
         Property property = (Property)model.elements[index];
         FontMetrics metrics;
         int lineHeight = (metrics = this.getLabelFontMetrics(property)).getHeight();
         double relativeX = x - (double)this.getLabelX(property);
         // relativeY is measured from the first line's baseline, matching getStringBounds, whose
         // rectangles are relative to the baseline. Each following line is tested after
         // subtracting one more line height.
         double relativeY = y - (double)(this.getLabelY(property) + metrics.getAscent());
         String[] lines;
         int lineCount = (lines = this.getText(property).split("\n")).length;

         for(int i = 0; i < lineCount; ++i) {
            String line = lines[i];
            if (metrics.getStringBounds(line, graphics).contains(relativeX, relativeY)) {
               return true;
            }

            relativeY -= (double)lineHeight;
         }

         return false;
      }
   }

   @Override
   public final void setSelected(ElementModel model, int index, boolean selected) {
      // Selecting a label also selects its owner, a location, edge or message, each with its own
      // kind; labels with other owners change only their own selection.
      Element parent = ((Property)model.elements[index]).getParent();
      if (parent instanceof Location) {
         super.setRelatedSelected(LabelKind.LOCATION, parent, selected);
      } else if (parent instanceof Edge) {
         super.setRelatedSelected(LabelKind.TRANSITION, parent, selected);
      } else if (parent instanceof Message) {
         super.setRelatedSelected(LscElementType.MESSAGE, parent, selected);
      }

      model.setSelected(index, selected);
      super.canvas.refreshItem(index);
   }

   public Rectangle2D getLabelBounds(Property property) {
      Graphics2D graphics;
      (graphics = this.createGraphics()).scale(super.canvas.getScale(), super.canvas.getScale());
      FontMetrics metrics;
      int lineHeight = (metrics = this.getLabelFontMetrics(property)).getHeight();
      double width = 0.0D;
      double height = 0.0D;
      String[] lines;
      int lineCount = (lines = this.getText(property).split("\n")).length;

      for(int i = 0; i < lineCount; ++i) {
         String line = lines[i];
         width = Math.max(width, metrics.getStringBounds(line, graphics).getWidth());
         height += (double)lineHeight;
      }

      return new Rectangle2D.Double((double)(this.getLabelX(property) - 1), (double)(this.getLabelY(property) - 1), width + 2.0D, height + 2.0D);
   }

   @Override
   public final void getBounds(ElementModel model, Element element, int index) {
      Rectangle2D bounds = this.getLabelBounds((Property)element);
      // setBounds takes corner coordinates, not a width and a height.
      model.setBounds(index, bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY());
   }

   protected final FontMetrics getLabelFontMetrics(Property property) {
      // Measures with the label's own font property, so labels with different fonts measure
      // differently.
      return this.createGraphics().getFontMetrics(getFont(property));
   }

   public static Font getFont(Property property) {
      return (Font)property.getPropertyValue("font");
   }

   public static Color getColor(Property property) {
      return (Color)property.getPropertyValue("color");
   }

   /**
    * The label text is the property's own value, which draw, hitTest and the bounds all use.
    */
   public String getText(Property property) {
      return (String)property.getValue();
   }

   /**
    * A list of SyntaxErrorException with start and end offsets into the text; draw treats null as
    * no errors.
    */
   public ArrayList getErrors(Property property) {
      return (ArrayList)property.getPropertyValue("errors");
   }
}
