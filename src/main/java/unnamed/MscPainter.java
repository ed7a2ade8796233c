package unnamed;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.UIManager;

/**
 * Utility that manages paint jobs for the Message Sequence Charts view.
 */
public class MscPainter {

  /* Header configuration */
  public static String headerFontName = "SansSerif";
  public static int headerFontStyle = Font.BOLD;
  public static int headerFontSize = 12;
  public static int headerHeight = 18;


  /* Time-bar configuration */
  public static String timeLineFontName = "SansSerif";
  public static int timeLineFontSize = 9;
  public static int timeLineWidth = 16;


  /* Location box configuration */
  public static String logStateFontName = "SansSerif";
  public static int logStateFontStyle = Font.PLAIN;
  public static int logStateFontSize = 12;


  /* label configuration */
  public static String logMessageFontName = "SansSerif";
  public static int logMessageFontStyle = Font.PLAIN;
  public static int logMessageFontSize = 10;


  /* Geometry parameters */
  public static int logEventHeight = 30; // height of a row
  public static int logEventMargin = 5; // vertical whitespace around location boxes
  public static int logRoundCorner = 5; // curved corners
  public static int logTopMargin = 10;
  public static int logLeftMargin = 10; 
  /**
   * Evaluated once at class load from logRoundCorner, so changing logRoundCorner later leaves this
   * value and the arrow sizes as they were; 5 << 1 gives 10.
   */
  public static int logEventHorizontalSpacing = (logRoundCorner << 1); // whitespace around column width
  public static int logArrowLength = logRoundCorner << 1;
  /**
   * Integer division: with the default length 10 the arrow head is 3 pixels to each side.
   */
  public static int logArrowWidth = logArrowLength / 3;


  /* Graphical resources */
  private Font messageFont = new Font(logMessageFontName, logMessageFontStyle, logMessageFontSize);
  private Font stateFont = new Font(logStateFontName, logStateFontStyle, logStateFontSize);
  private Font headerFont = new Font(headerFontName, headerFontStyle, headerFontSize);
  public final Color panelBackground = UIManager.getColor("Panel.background");
  /* highlightColor is used for the process names in the header. */
  private Color highlightColor = new Color(0x3165ff);
  public final Color selectionForeground = UIManager.getColor("TextArea.selectionForeground");
  public final Color selectionBrightColor = UIManager.getColor("TextArea.selectionForeground").brighter();

  public final Color stateFillColor = new Color(185, 194, 226);
  public final Color stateFillColorAlt = new Color(165, 174, 206);
  public static final Color locationColorA = new Color(226, 156, 156);
  public static final Color locationColorB = new Color(206, 207, 255);
  public static final Color locationColorC = new Color(185, 115, 115);
  public static final Color locationColorD = new Color(165, 174, 206);
  public static final Color locationLabelColor = new Color(70, 70, 70);

  /* The system description */
  private TalvitecSystem system;
  TraceModel trace;

  /* Number of processes in the system. */
  private int processCount;


  /* Column widths, centers and left offsets relative to the canvas origin,
   * with the left margin already accounted for. These are set in computeLayout().
   */
  private int[] columnWidths;
  private int[] columnCenters;
  private int[] columnOffsets;


  public static void release() {
    ResourceRegistry.unregister(MscPainter.class, "com.talvitec.msc");
  }

  static {
    ResourceRegistry.register(MscPainter.class, "com.talvitec.msc");
  }


  public MscPainter(TalvitecSystem system, TraceModel trace) {
    this.system = system;
    this.trace = trace;
    processCount = system.getNoOfProcesses();
  }



  // --- [Accessors] -----------------------------------------------------------

  public static int getHeaderHeight() {
    return headerHeight;
  }

  /**
   * Example for 20 entries: 20 * 30 + (10 << 1) + 30 = 650.
   */
  public final int getPanelHeight() {
    //Max body height plus top and bottom margin plus header footer
    return (trace.getSize() * logEventHeight + (logTopMargin << 1) + 10 * 3);
  }

  /**
   * Gives 0 until computeLayout() has filled the column arrays.
   */
  public final int getPanelWidth() {
    //Last column offset plus its width plus margin
    if (columnWidths == null)
      return 0;
    else
      return (columnWidths [processCount - 1] + columnOffsets [processCount - 1] + logLeftMargin);
  }

  /** Input a trace entry index and get the canvas top y-value. */
  public static int eventTopY(int i) {
    // Rows start 15 pixels below the top margin: entry 2 spans y 85 to 114, and eventBottomY(2) =
    // 115 = eventTopY(3).
    return (i * logEventHeight + logTopMargin + 15);
  }

  /** Input a trace entry index and get the canvas bottom y-value. */
  public static int eventBottomY(int i) {
    return (i + 1) * logEventHeight + logTopMargin + 15;
  }

  /** Input a y coordinate and get the trace entry index. */
  public static int eventIndexAt(double y) {
    // Inverse of eventTopY; the cast truncates toward zero, so y from -5 up to 24 all map to entry
    // 0.
    return (int) ((y - logTopMargin - 15.0) / logEventHeight);
  }

  /** Find string width in pixels. */
  private static int stringWidth(Graphics g, String s) {
    return (int) g.getFontMetrics().getStringBounds(s, g).getWidth();
  }

  /**
   * Entries at or after trace.getLastIndex() are painted red by drawTrace().
   */
  private boolean isPastEnd(int i) {
    if (i >= trace.getLastIndex()) {
      return true;
    } else {
      return false;
    }
  }


  // --- [Layouting] -----------------------------------------------------------

  /**
   * Compute layout metrics given a context to calculate string widths.
   * If any constants change, the layout may be updated when this is called.
   */
  public final void computeLayout(Graphics g) {

    // Allocate memory
    columnWidths = new int[processCount];
    columnCenters = new int[processCount];
    columnOffsets = new int[processCount];

    int margins = logLeftMargin, xc = 0;
    com.talvitec.model.system.Process p;
    g.setFont(stateFont);
    // Narrowest column: room for the "-" shown for unnamed locations plus 4 pixels.
    int minColumnWidth = (stringWidth(g, "-") + 4);

    for (int i = 0; i < processCount; i++) {
      p = system.getProcess(i);

      // Label width as minimum width
      g.setFont(headerFont);
      columnWidths[i] = stringWidth(g, p.getName());

      // Location names as length
      g.setFont(stateFont);

      for (SystemLocation loc : p.getLocations()) {
        String s;
        if ((s = loc.getName()) != null && s.length() > 0)
          columnWidths[i] = Math.max(columnWidths[i], stringWidth(g, s));
      }

      for (SystemEdge edge : p.getEdges()) {
        String s;
        if ((s = edge.getName()) != null && s.length() > 0) {
          // Edge names are measured without their last character, the same trimming applied to
          // arrow labels.
          s = s.substring(0, s.length() - 1);
          columnWidths[i] = Math.max(columnWidths[i], stringWidth(g, s));
        }
      }

      // Add a minimum width that can be calculated like "width of -"
      columnWidths[i] = Math.max(minColumnWidth, columnWidths[i]);

      // Compute graphical metrics based on preceding width
      columnOffsets[i] = margins + xc + i * logEventHorizontalSpacing;
      columnCenters[i] = columnOffsets[i] + columnWidths[i] / 2;

      xc += columnWidths[i];
    }

  }



  // --- [Paint] ---------------------------------------------------------------

  public final void drawHeader(Graphics2D g, int width) {

    /* Draw the header boxes (process names) */
    g.setColor(Color.black);
    g.drawLine(0, headerHeight - 1, width, headerHeight - 1);

    g.setColor(highlightColor);
    g.setFont(headerFont);
    for (int i = 0; i < processCount; i++) {
      String s = system.getProcess(i).getName();
      // Baseline 13 keeps the 12 point name inside the 18 pixel header above the rule.
      g.drawString(s, 1 + columnOffsets[i] + /* Center*/((columnWidths[i] - stringWidth(g, s)) / 2), 13);
    }
  }


  /** Paints the trace entries from indexes
   * [from, to], inclusive, relative to the loaded trace. These indexes
   * may be the entire trace or a slice.
   */
  public final void drawTrace(Graphics2D g, int from, int to, int scrollOverIndex) {

    int j;
    int lastSyncOffset = from;
    int traceCenter = trace.getSize() / 2;
    int realLastOffset = from;
    int evnt = traceCenter + 1;

    // First and last state index in the range
    int localLastSyncOffset = TraceModel.isEven(lastSyncOffset) ? lastSyncOffset : lastSyncOffset + 1;
    int localLastOffset = TraceModel.isEven(to) ? to : to - 1;

    // First and last transition index in the range
    realLastOffset = TraceModel.isOdd(lastSyncOffset) ? lastSyncOffset : lastSyncOffset + 1;
    lastSyncOffset = TraceModel.isOdd(to) ? to : to - 1;


    g.setColor(Color.black);


    /* Header */
    if (from == 0)
      for (int i = 0; i < processCount; i++) {
        g.drawRect(columnOffsets[i], logTopMargin, columnWidths[i], 5);
        g.drawLine(columnCenters[i], logTopMargin + 5, columnCenters[i], logTopMargin + 20);
      }


    /* Draw event line boxes */
    for (int e = realLastOffset; e <= lastSyncOffset; e = e + 2) {

      boolean emphasize = isPastEnd(e);
      int y = eventTopY(e);
      AbstractTransition trans = (AbstractTransition) trace.getElementAt(e);

      g.setColor(emphasize ? Color.red : Color.black);

      for (int i = 0; i < processCount; i++) {

        boolean lineon = false;
        // A process that takes part in the transition gets a plain lifeline; any other process
        // gets a narrow filled bar.
        for (SystemEdgeSelect t : trans.getEdges())
          lineon |= (t.getProcess().getIndex() == i);

        if (lineon) {

          g.setColor(Color.black);
          g.drawLine(columnCenters[i], y - logEventMargin, columnCenters[i], y + logEventHeight + logEventMargin);
        } else {

          g.setColor(locationColorB);
          g.fillRect(columnCenters[i] - logRoundCorner / 2, y - logEventMargin, logRoundCorner, logEventHeight + (logEventMargin << 1));

          g.setColor(locationLabelColor);

          g.drawLine(columnCenters[i] - logRoundCorner / 2, y - logEventMargin, columnCenters[i] - logRoundCorner / 2, y + logEventHeight + logEventMargin);
          g.drawLine(columnCenters[i] + logRoundCorner / 2 + 1, y - logEventMargin, columnCenters[i] + logRoundCorner / 2 + 1, y + logEventHeight + logEventMargin);
        }

      } // for each process

    }


    /* Draw location boxes */
    g.setFont(stateFont);
    for (int e = localLastSyncOffset; e <= localLastOffset; e = e + 2) {


      boolean emphasize = isPastEnd(e);
      int y = eventTopY(e);

      for (int i = 0; i < processCount; i++) {

        boolean next, prev = true;
        next = true;

        g.setColor(emphasize ? Color.red : Color.black);


        // Check whether this process takes part in the neighbouring transitions
        if (e > 0) {
          prev = false;
          AbstractTransition t = (AbstractTransition) trace.getElementAt(e - 1);
          for (SystemEdgeSelect trans : t.getEdges())
            prev |= trans.getProcess().getIndex() == i;

          //Unless this is the last state, take over the previous transition's result
          if (e < trace.getSize() - 1/* Last */) {

            next = prev;
          } else {
            next = true;
          }

          // Otherwise check the transition to the next state
          if (!next) {
            t = (AbstractTransition) trace.getElementAt(e + 1);
            for (SystemEdgeSelect trans : t.getEdges())
              next |= trans.getProcess().getIndex() == i;
          }

        } // Do for all but first event



        // A process idle on both sides of this state shows only a bar, unless the row is the one
        // under the mouse (scrollOverIndex).
        if (!prev && !next && (scrollOverIndex != e)) {

          g.setColor(locationColorB);
          g.fillRect(columnCenters[i] - logRoundCorner / 2, y + logEventMargin, logRoundCorner, logEventHeight);

          g.setColor(locationLabelColor);

          g.drawLine(columnCenters[i] - logRoundCorner / 2, y + logEventMargin, columnCenters[i] - logRoundCorner / 2, y + logEventMargin + logEventHeight);
          g.drawLine(columnCenters[i] + logRoundCorner / 2 + 1, y + logEventMargin, columnCenters[i] + logRoundCorner / 2 + 1, y + logEventMargin + logEventHeight);

        } else {

          // Get state labels
          SystemLocation[] locations = ((SystemState) trace.getElementAt(e)).getLocations();

          // Stop when the state has fewer locations than processes
          if (i >= locations.length)
            break;

          // Unnamed locations are shown as "-"
          String locationName = locations[i].getName();
          if (locationName == null || locationName.length() == 0)
            locationName = "-";

          // The box is the text width plus 10 pixels, centred on the column.
          int locationBeadWidth = stringWidth(g, locationName) + logEventHorizontalSpacing;
          RoundRectangle2D.Float state = new RoundRectangle2D.Float(
        columnCenters[i] - locationBeadWidth / 2,
        y + logEventMargin,
        locationBeadWidth,
        logEventHeight - (logEventMargin << 1),
        logRoundCorner,
        logRoundCorner);

          // Taking part in the incoming transition gets the darker fill and a black outline.
          if (prev) {

            g.setColor(emphasize ? locationColorC : locationColorD);
            g.fill(state);

            g.setColor(Color.black);
            g.draw(state);

          } else {

            g.setColor(emphasize ? locationColorA : locationColorB);
            g.fill(state);

            g.setColor(locationLabelColor);
            g.draw(state);

          }

          // Draw location label text
          int fontTop = g.getFontMetrics().getAscent() - g.getFontMetrics().getLeading() - g.getFontMetrics().getDescent();
          g.drawString(locationName, columnCenters[i] - locationBeadWidth / 2 + 5, y + fontTop + (logEventHeight - fontTop) / 2);

        } // else
      } // for each process

    }


    /* Draw arrows */
    g.setFont(messageFont);
    g.setColor(Color.red);

    for (int e = realLastOffset; e <= lastSyncOffset; e += 2) {

      AbstractTransition synch = (AbstractTransition) trace.getElementAt(e);

      int fromCol, toCol;
      SystemEdgeSelect[] edges = synch.getEdges();
      String arrowLabel = null;

      // Directions in which arrows were drawn
      boolean nextleft = false;
      boolean nextright = false;

      int y = eventTopY(e) + logEventHeight / 2;

      // Each transition needs at least one edge; an empty array throws here.
      int j2, j1 = edges[0].getProcess().getIndex();
      arrowLabel = edges[0].getName();
      j2 = 1;

      // A second edge of the same process is not treated as a receiver and may supply the label
      // instead.
      if (edges.length > 1 && edges[1].getProcess().getIndex() == j1) {
        j2++;
        if (arrowLabel == null || arrowLabel.isEmpty())
          arrowLabel = edges[1].getName();
      }

      // Unlabelled transitions get no arrow at all, self-arrows included.
      if (arrowLabel != null && !arrowLabel.isEmpty()) {
        arrowLabel = arrowLabel.substring(0, arrowLabel.length() - 1);

        for (int i = j2; i < edges.length; i++) {
          j2 = edges[i].getProcess().getIndex();

          // Receivers right of the sender get a rightward arrow with its head at the receiver.
          if (j1 < j2) {

            fromCol = j1;
            toCol = j2;

            // Line
            g.drawLine(columnCenters[fromCol] + 1, y, columnCenters[toCol] - 1, y);

            // Arrow head
            g.drawLine(columnCenters[toCol] - 1, y,
          columnCenters[toCol] - 1 - logArrowLength, y - logArrowWidth);
            g.drawLine(columnCenters[toCol] - 1, y,
          columnCenters[toCol] - 1 - logArrowLength, y + logArrowWidth);

            nextright = true;
          } else {

            fromCol = j1;
            toCol = j2;

            g.drawLine(columnCenters[fromCol] - 1, y, columnCenters[toCol] + 1, y);

            g.drawLine(columnCenters[toCol] + 1, y,
          columnCenters[toCol] + 1 + logArrowLength, y - logArrowWidth);
            g.drawLine(columnCenters[toCol] + 1, y,
          columnCenters[toCol] + 1 + logArrowLength, y + logArrowWidth);

            nextleft = true;
          }
        }

        // Label on each side an arrow points to
        if (nextright) {
          g.drawString(arrowLabel, columnCenters[j1] + 2, y - 3);
        }

        if (nextleft) {
          g.drawString(arrowLabel, columnCenters[j1] - 1 - stringWidth(g, arrowLabel), y - 3);
        }


        /* Point to self */
        if (edges.length == 1) {

          g.drawLine(columnCenters[j1] - columnWidths[j1] / 2, y,
        columnCenters[j1] + columnWidths[j1] / 2, y);

          g.drawLine(columnCenters[j1] + columnWidths[j1] / 2, y,
        columnCenters[j1] + columnWidths[j1] / 2 - logArrowLength, y - logArrowWidth);

          g.drawLine(columnCenters[j1] + columnWidths[j1] / 2, y,
        columnCenters[j1] + columnWidths[j1] / 2 - logArrowLength, y + logArrowWidth);

          g.drawLine(columnCenters[j1] - columnWidths[j1] / 2, y,
        columnCenters[j1] - columnWidths[j1] / 2 + logArrowLength, y - logArrowWidth);

          g.drawLine(columnCenters[j1] - columnWidths[j1] / 2, y,
        columnCenters[j1] - columnWidths[j1] / 2 + logArrowLength, y + logArrowWidth);

          g.drawString(arrowLabel, columnCenters[j1] - stringWidth(g, arrowLabel) / 2, y - 3);
        }

      }


    } // for each transition


    /* Range terminator */
    if (to == trace.getSize() - 1) {
      g.setColor(Color.black);

      for (int i = 0; i < processCount; i++) {

        // Equals (2 * traceCenter + 1) * 30: for 9 entries 4 * 30 + 5 * 30 = 270, for 10 entries 5
        // * 30 + 6 * 30 = 330.
        j = (traceCenter) * (logEventHeight) + evnt * logEventHeight;

        g.drawLine(columnCenters[i], j + logTopMargin + 10, columnCenters[i], j + logTopMargin + 25);
        g.fillRect(columnOffsets[i], j + logTopMargin + 25, columnWidths[i], 5);
      }
    }

  }



}
