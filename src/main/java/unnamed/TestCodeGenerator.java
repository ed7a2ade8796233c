/*
 * Builds test code text from a symbolic trace by expanding code snippets stored as properties on
 * locations and edges. generateCode walks the transitions, gathers exit, edge and enter snippets,
 * and passes each one through expandPlaceholders, which replaces $(...) with variable values or
 * clock bounds of the relevant state. Names are resolved through resolveBoundIndex and clock
 * bounds through applyClockOperator. A failure becomes ???name??? in the text and a Problem in the
 * shared problems map, keyed by XPath. The result is cached after the first build.
 */
package unnamed;

import com.talvitec.engine.protocol.ParseException;
import com.talvitec.model.core2.Property;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TestCodeGenerator 
{
  /**
   * The caller's map of Problems, keyed by property XPath. At most one entry is added per XPath.
   */
  private final TreeMap            problems;
  final TraceHolder  traceHolder;
  final String             fixedText;
  
  private String           cachedText = null;

  /**
   * Matches $(name) not preceded by a backslash; group 1 holds the name.
   */
  private static final Pattern PLACEHOLDER_PATTERN =
    Pattern.compile("(?<!\\\\)\\$\\(([^\\)]*)\\)", Pattern.DOTALL);

  // No support for having a dynamic trace and a static text (not necessary)

  public TestCodeGenerator(TreeMap problems, TraceHolder traceHolder)
  {
    this.problems = problems;
    this.traceHolder = traceHolder;
    this.fixedText = null;
  }

  public TestCodeGenerator(TreeMap problems, String text)
  {
    this.problems = problems;
    this.traceHolder = null;
    this.fixedText = text;
  }

  public final boolean hasFixedText()
  {
    return (fixedText != null);
  }
  
  public final String generateCode(String prefix, String postfix, Map variables, Map clocks)
  {
    // Once built, the text is returned for every later call, whatever prefix, postfix or maps are
    // passed.
    if(cachedText!=null)
    {
      return cachedText;
    }
    // A generator made with fixed text always yields an empty string here. That text stays in
    // fixedText.
    if(hasFixedText() || this.traceHolder==null)
    {
      return "";
    }

    SymbolicTrace trace = traceHolder.symbolicTrace;
    StringBuilder text = new StringBuilder();
    text.append(prefix).append("\n\n");
    for(SymbolicTransition t : trace)
    {
      SymbolicTransition tt = t;
      SystemEdgeSelect[] edges = tt.getEdges();
      // Without edges, the enter snippet of every location in the target state is emitted, each
      // with its own process name as prefix.
      if(edges == null)
      {
        for(SystemLocation l : tt.getTarget().getLocations())
        {
          Property property = l.getLocation().getProperty("testcodeEnter");
          if(property != null)
          {
            String code = expandPlaceholders(property, tt.getTarget(), variables, clocks, l.getProcessName());
            if(!code.isEmpty()) text.append(code).append("\n\n");
          }
        }
      }
      else
      {
        StringBuilder testcodeExit  = new StringBuilder();
        StringBuilder testcode      = new StringBuilder();
        StringBuilder testcodeEnter = new StringBuilder();
        // For each edge, code is expanded with that edge's process as prefix. Exit and edge
        // snippets use the source state, and enter snippets use the target state.
        for(SystemEdgeSelect sel : edges)
        {
          // Exit
          Property property = sel.getEdge().getSource().getProperty("testcodeExit");
          if(property != null)
          {
            String code = expandPlaceholders(property, tt.getSource(), variables, clocks, sel.getProcessName());
            if(!code.isEmpty()) testcodeExit.append(code).append("\n\n");
          }
          // Edge
          property = sel.getEdge().getProperty("testcode");
          if(property != null)
          {
            String code = expandPlaceholders(property, tt.getSource(), variables, clocks, sel.getProcessName());
            if(!code.isEmpty()) testcode.append(code).append("\n\n");
          }
          // Enter
          property = sel.getEdge().getTarget().getProperty("testcodeEnter");
          if(property != null)
          {
            String code = expandPlaceholders(property, tt.getTarget(), variables, clocks, sel.getProcessName());
            if(!code.isEmpty()) testcodeEnter.append(code).append("\n\n");
          }
        }
        // Snippets are grouped rather than kept per edge: all exits come first, then all edge
        // snippets, then all enters. Empty expansions are dropped.
        text.append(testcodeExit).
             append(testcode).
             append(testcodeEnter);
      }
    }
    text.append(postfix);
    cachedText = text.toString();
    return cachedText;
  }

  private static int resolveBoundIndex(String prefix, String name, boolean clock, Map variables, Map clocks)
    throws ParseException
  {
    // Lookup tries prefix.name, the process-local name, before the plain global name. If the name
    // is missing, the other map is checked so the error can say whether the wrong kind was used.
    String fullName = prefix+"."+name;
    if(clock)
    {
      Integer id = (Integer)clocks.get(fullName);
      if(id == null)
      {
        // Try as global clock
        id = (Integer)clocks.get(name);
      }
      if(id == null)
      {
        if(variables.containsKey(fullName) ||
          variables.containsKey(name))
        {
          throw new ParseException("Expected a clock, but found a variable: " + name);
        }
        else
        {
          throw new ParseException("Clock not found: " + name);
        }
      }
      else
      {
        return id.intValue();
      }
    }
    else
    {
      Integer id = (Integer)variables.get(fullName);
      if(id == null)
      {
        // Try as global variable
        id = (Integer)variables.get(name);
      }
      if(id == null)
      {
        if(clocks.containsKey(fullName) ||
          clocks.containsKey(name))
        {
          throw new ParseException("Operator (,^-~#) suffix missing for clock " + name);
        }
        else
        {
          throw new ParseException("Variable not found: " + name);
        }
      }
      else
      {
        return id.intValue();
      }
    }
  }
  
  private static String applyClockOperator(final char op, int lower, int upper)
    throws ParseException
  {
    switch(op)
    {
      case '-': // Average
        // Average of the two bounds as a double: for example, lower 2 and upper 5 give 3.5.
        double value = (0.0 + upper + lower) / 2.0;
        return Double.toString(value);
      case '~': // Random
        // Uniform value from lower up to, but not including, upper.
        double rnd   = Math.random();
        double range = (upper - lower);
        return Double.toString(rnd * range + lower);
      case ',': // Min
        return Integer.toString(lower);
      case '^': // Max
        return Integer.toString(upper);
      case '#': // Radius
        return Integer.toString(upper - lower);
    }
    throw new ParseException("Unsupported operation over clock bounds: " + op);
  }

  private String expandPlaceholders(Property property, SymbolicState state,
                                    Map variables, Map clocks, String prefix)
  {
    String text = property.getValue().toString();
    if (text.isEmpty()) return text;

    state.getVariableValues();

    Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
    StringBuffer sb = new StringBuffer();

    while(matcher.find())
    {
      String name = matcher.group(1).trim();
      String expr  = null;
      try
      {
        //--- Placeholder --------------------------------------------
        if(name.isEmpty())
        {
          throw new ParseException("Empty placeholder");
        }
        // A trailing letter, digit or underscore means a variable. Any other last character is a
        // clock operator, as in x^ or a-b#.
        final char last = name.charAt(name.length() - 1);
        if(Character.isLetterOrDigit(last) || last=='_')
        {
          // Variable
          int id = resolveBoundIndex(prefix, name, false, variables, clocks);
          expr = Integer.toString(state.getVariableValues()[id]);
        }
        else
        {
          // Clock bounds
          int[][] D = state.getPolyhedron().getDBM();
          int j = name.indexOf('-');
          // Requires text on both sides of the dash. In a-b^, x is a, y is b and the operator is
          // ^. In x- the dash is last, so it falls to the one-clock case and averages x's bounds.
          if(j > 0 && j < name.length() - 1)
          {
            // Two clocks
            int xId = resolveBoundIndex(prefix, name.substring(0, j), true, variables, clocks);
            int yId = resolveBoundIndex(prefix, name.substring(j + 1, name.length() - 1), true, variables, clocks);
            // The lower bound comes from D[y][x] and the upper from D[x][y]; in the single-clock
            // case below, index 0 takes y's place.
            expr = applyClockOperator(last, D[yId][xId], D[xId][yId]);
          }
          else
          {
            // One clock
            int xId = resolveBoundIndex(prefix, name.substring(0, name.length() - 1), true, variables, clocks);
            expr = applyClockOperator(last, D[0][xId], D[xId][0]);
          }
        }
      }
      catch(ParseException ex)
      {
        // On failure the placeholder stays visible as ???name???, and expansion continues with the
        // next match.
        expr = "???" + name + "???";
        if(!problems.containsKey(property.getXPath()))
        {
          problems.put(property.getXPath(), new Problem("error", property.getXPath(), ex.getMessage()));
        }
      }
      // Each matched placeholder is replaced by expr, taken literally.
      matcher.appendReplacement(sb, Matcher.quoteReplacement(expr));
    }
    matcher.appendTail(sb);
    text = sb.toString();
    // Replace staggered $ and \\ for output
    text = text.replaceAll("\\\\\\\\", Matcher.quoteReplacement("\\"));
    text = text.replaceAll("\\\\\\$", Matcher.quoteReplacement("$"));
    return text;
  }
}
