/*
 * Builds the HTML tooltip for an element. If its "errors" property holds a non-empty list, the
 * error messages, one per line, replace the normal tooltip. Otherwise a TooltipVisitor describes
 * the element.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class ElementText
{
  static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");
  
  
  public static String buildTooltip(Element e, String info)
  {
    TooltipVisitor v = new TooltipVisitor(info);
    ArrayList<SyntaxErrorException> errors;

    if ((errors = (ArrayList<SyntaxErrorException>)e.getPropertyValue("errors")) != null && errors.size() > 0)
    {
      assert errors.size() > 0;
        
      v.markBreak();
      v.appendText(errors.get(0).getMessage());
        
      for (int i = 1; i < errors.size(); i++)
      {
        v.buffer.append("<br>");
        v.appendText(errors.get(i).getMessage());
      }
    }
    else
    {
      // Element kinds without a tooltip throw here; the exception is printed and the buffer stays
      // as the visitor left it.
      try { e.accept(v); } catch (Exception f) { f.printStackTrace(System.err); }
    }
    
    // A null result means there is no tooltip to show.
    if (v.buffer.length() == 0)
      return null;
    
    return "<html>" + v.toString() + "</html>";
  }
}
