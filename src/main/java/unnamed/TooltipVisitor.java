/*
 * Builds HTML tooltip text for model elements by visiting them. Each visit method writes a bold
 * heading (a name, message endpoints or the element kind), then the optional note from the
 * constructor in a blockquote, the element's comments, and for locations and edges their non-empty
 * properties. Text taken from the model goes through appendText, which escapes HTML, while bundle
 * strings, the note and wrapped comments are appended raw. Spacing is deferred: markBreak only
 * requests a double line break once something has been written, and flushBreak writes it just
 * before the next content, so no break leads or trails the output.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryExpected;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;
import com.talvitec.model.core2.Visitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.List;
import java.util.StringTokenizer;

final class TooltipVisitor implements Visitor
{
  /**
   * ElementText reads this directly to add error lines and to check whether anything was written.
   */
  final StringBuffer buffer = new StringBuffer();
  /**
   * Whether content has been written since the last blockquote ended; markBreak only takes effect
   * when it is set.
   */
  private boolean hasContent = false;
  private boolean pendingBreak = false;
  /**
   * Appended without escaping, so it must already be valid HTML.
   */
  private final String note;
  
  
  public TooltipVisitor(String sourceNote)
  {
    this.note = sourceNote;
  }
  
  
  /**
   * Escapes text for HTML. Characters from 160 upward become numeric references; for example, 'é'
   * (233) becomes "&#233;".
   */
  public final void appendText(String text)
  {
    // A requested break is written before the text.
    flushBreak();
    
    char c;
    int i, n;
    
    int space = 0;
    
    for (i = 0, n = text.length(); i < n; i += 1)
    {
      switch (c = text.charAt(i))
      {
        // HTML collapses runs of spaces, and alternating keeps their width. For example, three
        // spaces become " &nbsp; ".
        case ' ':
        {
          // consecutive spaces alternate between a plain space and &nbsp;
          if (space != 0)
          {
            space = 0;
            this.buffer.append("&nbsp;");
          }
          else
          {
            space = 1;
            this.buffer.append(' ');
          }
          
          break;
        }
        
        default:
        {
          space = 0;
          
          switch (c)
          {
            // A newline becomes "<br>" and is also kept as a character.
            case '\n':
              this.buffer.append("<br>");
              this.buffer.append(c);
              break;
            case '<':
              this.buffer.append("&lt;");
              break;
            case '>':
              this.buffer.append("&gt;");
              break;
            case '&':
              this.buffer.append("&amp;");
              break;
            case '"':
              this.buffer.append("&quot;");
              break;

            default:
            {
              if ((c & 0xffff) >= 160)
              {
                this.buffer.append("&#");
                this.buffer.append(Integer.toString(c & 0xffff));
                this.buffer.append(';');
              }
              else
              {
                this.buffer.append(c);
              }
            }
          }
          
          break;
        }
      }
    }
  }
  
  
  public final String toString()
  {
    return this.buffer.toString();
  }
  
  
  /**
   * Writes a pending "<br><br>" before new content and records that content now exists, so a later
   * markBreak takes effect.
   */
  private void flushBreak()
  {
    if (this.pendingBreak)
    {
      this.buffer.append("<br><br>");
      this.pendingBreak = false;
    }
    
    this.hasContent = true;
  }
  
  
  private void startBold()
  {
    flushBreak();
    this.buffer.append("<b>");
  }
  
  
  private void endBold()
  {
    this.buffer.append("</b>");
  }
  
  
  private void startItalic()
  {
    flushBreak();
    this.buffer.append("<em>");
  }
  
  
  private void endItalic()
  {
    this.buffer.append("</em>");
  }
  
  
  /**
   * Drops any pending break, since the block already sets its content apart.
   */
  private void startBlockquote()
  {
    this.buffer.append("<blockquote>");
    this.pendingBreak = false;
    this.hasContent = true;
  }
  
  
  /**
   * Clears hasContent, so a markBreak right after a block does nothing.
   */
  private void endBlockquote()
  {
    this.buffer.append("</blockquote>");
    this.hasContent = false;
  }
  
  
  /**
   * Calling this several times still yields one break, and calling it before any content yields
   * none.
   */
  public final void markBreak()
  {
    if (this.hasContent)
    {
      this.pendingBreak = true;
    }
  }
  
  
  private void appendRaw(String raw)
  {
    flushBreak();
    this.buffer.append(raw);
  }
  
  
  /**
   * Skips a null property or an empty value. Otherwise it writes a break, the title in bold, then
   * the escaped value in a blockquote. The value is cast to String.
   */
  private void appendProperty(Property property, String title)
  {
    String prop;
    
    if (property != null && (prop = (String)property.getValue()).length() > 0)
    {
      this.markBreak();
      this.startBold();
      this.appendRaw(title);
      this.endBold();
      this.startBlockquote();
      this.appendText(prop);
      this.endBlockquote();
    }
  }
  
  
  /**
   * Wraps the trimmed comments into lines: words are added until a line has at least 50
   * characters, then "<br>" ends it. A word that contains "<br>" in any case ends the line early.
   * Example: "a b<br> c" becomes "  a b<br>  c<br>". The result is appended raw.
   */
  private void appendComments(Element element)
  {
    String comments;
    
    if ((comments = (String)element.getPropertyValue("comments")) == null)
      return;
    
    if ((comments = comments.trim()).length() == 0)
      return;
    
    String expanded = "";
    StringTokenizer tokenizer = new StringTokenizer(comments);
    
    while (tokenizer.hasMoreTokens())
    {
      String line = "";
      
      while (line.length() < 50 && tokenizer.hasMoreTokens())
      {
        String word = tokenizer.nextToken();
        line = line + " " + word;
        
        if (word.toLowerCase().contains("<br>"))
        {
          expanded = expanded + " " + line;
          line = "";
        }
      }
      
      expanded = expanded + " " + line + "<br>";
    }
    
    startBlockquote();
    startItalic();
    appendRaw(expanded);
    endItalic();
    endBlockquote();
  }
  
  
  /**
   * When this is reached through ElementText.buildTooltip with no errors, nothing has been written
   * yet, so buildTooltip prints the exception and returns null.
   */
  @Override
  public final void visitElement(Element e) throws Exception
  {
    throw new Exception("No tooltip implemented for the element");
  }
  
  
  public final void visitNode(Node e) throws Exception
  {
    throw new Exception("No tooltip implemented for the node");
  }
  
  
  /**
   * Appends, raw, the bundle text for "ptec_" followed by the property name, when that text is
   * non-empty.
   */
  public final void visitProperty(Property p)
  {
    String text = ElementText.bundle.getString("ptec_" + p.getName());
    
    if (text != null && text.length() > 0)
    {
      this.appendRaw(text);
    }
  }
  
  
  @Override
  public final void visitDocument(Document doc) throws Exception
  {
    throw new Exception("No tooltip implemented for the document");
  }
  
  
  @Override
  public final void visitTemplate(AbstractTemplate t) throws Exception
  {
    throw new Exception("No tooltip implemented for the template");
  }
  
  
  /**
   * The heading is the escaped name, or the anonymous-location text when the name is empty. The
   * note and comments follow, then the invariant and the exponential rate, each only when
   * non-empty.
   */
  public final void visitLocation(Location loc)
  {
    Property invariant = loc.getProperty("invariant");
    Property exponentialRate = loc.getProperty("exponentialrate");
    
    String name = loc.getPropertyValue("name").toString();

    this.startBold();
            
    if (name == null || name.isEmpty()) 
      this.appendRaw(ElementText.bundle.getString("ptec_anonymousLocation"));  
    else this.appendText(name);
    
    this.endBold();
    
    if (this.note != null)
    {
      this.startBlockquote();
      this.appendRaw(this.note);
      this.endBlockquote();
    }
    
    this.appendComments(loc);
    
    this.appendProperty(invariant, ElementText.bundle.getString("ptec_invariant"));
    this.appendProperty(exponentialRate, ElementText.bundle.getString("ptec_exponentialRate"));
  }
  
  
  /**
   * A message without a target gets no tooltip. An endpoint whose name is blank is shown as "-",
   * in italics between the "from" and "to" texts.
   */
  public final void visitMessage(Message lNote)
  {
    if(lNote.getTarget() == null)
      return;
    
    Object temp;
    
    String textSource = "";
    
    if ((temp = lNote.getSource().getPropertyValue("name")) != null)
    {
      textSource = temp.toString();
    }
    
    String textTarget = "";
    
    if ((temp = lNote.getTarget().getPropertyValue("name")) != null)
    {
      textTarget = temp.toString();
    }
    
    if (textSource.trim().length() == 0)
    {
      textSource = "-";
    }
            
    if (textTarget.trim().length() == 0)
    {
      textTarget = "-";
    }
    
    this.startBold();
    this.appendRaw(ElementText.bundle.getString("ptec_messageFrom") + " ");
    this.startItalic();
    this.appendText(textSource);
    this.endItalic();
    this.appendRaw(" " + ElementText.bundle.getString("ptec_to") + " ");
    this.startItalic();
    this.appendText(textTarget);
    this.endItalic();
    this.endBold();
    
    if (this.note != null)
    {
      this.startBlockquote();
      this.appendRaw(this.note);
      this.endBlockquote();
    }
    
    this.appendComments(lNote);
  }
  
  
  /**
   * The heading is the escaped name, or the anonymous-instance text when the name is empty.
   */
  public final void visitInstanceLine(InstanceLine line)
  {
    String name = line.getPropertyValue("name").toString();

    this.startBold();
            
    if (name == null || name.length() == 0) 
      this.appendRaw(ElementText.bundle.getString("ptec_anonymousInstance"));
    else this.appendText(name);
    
    this.endBold();
    
    if (this.note != null)
    {
      this.startBlockquote();
      this.appendRaw(this.note);
      this.endBlockquote();
    }
    
    this.appendComments(line);
  }
  
  
  public final void visitPrechart(Prechart prechart)
  {
    this.startBold();
    this.appendRaw(ElementText.bundle.getString("ptec_prechart"));
    this.endBold();
    
    if (this.note != null)
    {
      this.startBlockquote();
      this.appendRaw(this.note);
      this.endBlockquote();
    }
    
    this.appendComments(prechart);
  }
  
  
  /**
   * The update text is shown after ": " in italics inside the bold heading.
   */
  public final void visitUpdate(Update update)
  {
    String text = update.getPropertyValue("update").toString();
    
    this.startBold();
    this.appendRaw(ElementText.bundle.getString("ptec_update"));
    this.startItalic();
    this.appendText(": " + text);
    this.endItalic();
    this.endBold();
    
    if (this.note != null)
    {
      this.startBlockquote();
      this.appendRaw(this.note);
      this.endBlockquote();
    }
    
    this.appendComments(update);
  }


  /**
   * The condition text is shown after ": " in italics inside the bold heading.
   */
  public final void visitCondition(Condition condition)
  {
    String text = condition.getPropertyValue("condition").toString();
    
    this.startBold();
    this.appendRaw(ElementText.bundle.getString("ptec_condition"));
    this.startItalic();
    this.appendText(": " + text);
    this.endItalic();
    this.endBold();
    
    if (this.note != null)
    {
      this.startBlockquote();
      this.appendRaw(this.note);
      this.endBlockquote();
    }
    
    this.appendComments(condition);
  }
  
  
  public final void visitCut(Cut cut)
  {
    this.startBold();
    this.appendRaw(ElementText.bundle.getString("ptec_cut"));
    this.startItalic();
    this.endItalic();
    this.endBold();
    
    if (this.note != null)
    {
      this.startBlockquote();
      this.appendRaw(this.note);
      this.endBlockquote();
    }
    
    this.appendComments(cut);
  }
  
  
  /**
   * Writes nothing, so without errors the tooltip for a branch point is null.
   */
  public final void visitBranchPoint(BranchPoint pt)
  {
  }
  
  
  /**
   * An edge without a target gets no tooltip. Endpoint names come from getName. Then select,
   * guard, synchronisation, assignment and probability follow in that order, each in its own
   * titled block when non-empty.
   */
  public final void visitEdge(Edge edge)
  {
    Property select = edge.getProperty("select");
    Property guard = edge.getProperty("guard");
    
    Property sync = edge.getProperty("synchronisation");
    Property assign = edge.getProperty("assignment");
    Property probability = edge.getProperty("probability");
    
    if (edge.getTarget() == null)
      return;
    
    String src = edge.getSource().getName();
    String dest = edge.getTarget().getName();

    this.startBold();
    this.appendRaw(ElementText.bundle.getString("ptec_edgeFrom") + " ");
    this.startItalic();
    this.appendText(src);
    this.endItalic();
    this.appendRaw(" " + ElementText.bundle.getString("ptec_to") + " ");
    this.startItalic();
    this.appendText(dest);
    this.endItalic();
    this.endBold();
    
    if (this.note != null)
    {
      this.startBlockquote();
      this.appendRaw(this.note);
      this.endBlockquote();
    }
    
    this.appendComments(edge);
    
    this.appendProperty(select, ElementText.bundle.getString("ptec_select"));
    this.appendProperty(guard, ElementText.bundle.getString("ptec_guard"));
    this.appendProperty(sync, ElementText.bundle.getString("ptec_synchronisation"));
    this.appendProperty(assign, ElementText.bundle.getString("ptec_assignment"));
    this.appendProperty(probability, ElementText.bundle.getString("ptec_probability"));
  }
  
  
  /**
   * Nails, queries, settings, results, expectations, resource lists and query values add nothing.
   */
  public final void visitNail(Nail nail)
  {
  }
  
  
  public final void visitQuery(Query q)
  {
  }
  
  
  public final void visitQueries(QueryList list)
  {
  }
  
  
  public final void visitSettings(EngineSettings es)
  {
  }
  
  
  public final void visitResults(QueryResult r)
  {
  }
  
  
  public final void visitExpect(QueryExpected e)
  {
  }
  
  
  public final void visitResourceList(List l)
  {
  }


  public final void visitQueryValue(QueryValue v)
  {
  }
}
