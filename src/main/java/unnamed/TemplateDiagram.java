/*
 * Diagram canvas for one template that holds one ElementPainter per LabelKind and hands each
 * indexed element to the painter of its kind, provided that kind is visible. setDocument rebinds
 * the painters to a new document, and updateLayout fits and centres the view. The class also
 * serves as a trace listener: trace steps and simulation activations add to per-element counts in
 * the ElementModel, and first visits are kept as stacks of trace numbers. exportTemplate and
 * renderImage lay a template out off-screen and then print it to a vector stream or to an image.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

public class TemplateDiagram extends DiagramCanvas implements TraceListener2, Constants {
    /**
     * Stack of trace numbers at which a location was first visited, pushed on forward steps and
     * popped when a backward step brings a count back to zero, so steps must be undone in reverse
     * order.
     */
    private ArrayList locationHistory = new ArrayList();
    private ArrayList edgeHistory = new ArrayList();

    /**
     * @param painters painters for each label kind (copied)
     */
    public TemplateDiagram(Map painters, ViewOptions vo) {
        // No additional actions.
        this(painters, vo, null, null);
    }

    /**
     * @param painters        painters for each label kind (copied)
     * @param q1              additional action (can be null)
     * @param q2              additional action (can be null)
     */
    public TemplateDiagram(Map painters, ViewOptions vo, AbstractAction q1,
                           AbstractAction q2) {
        super(vo, q1, q2);

        // The HashMap constructor copies the mappings, so later changes to the caller's map do not
        // reach this view.
        this.painters = new HashMap(painters);
        // all kinds start visible; the view options then hide the disabled labels
        visibleKinds = new boolean[LabelKind.copyValues().length];
        Arrays.fill(visibleKinds, true);
        model = new ElementKindIndex();

        this.setKindVisible(LabelKind.SELECT.ordinal(), vo.showSelectionLabels);
        this.setKindVisible(LabelKind.GUARD.ordinal(), vo.showGuardLabels);
        this.setKindVisible(LabelKind.SYNC.ordinal(), vo.showSyncLabels);
        this.setKindVisible(LabelKind.ASSIGNMENT.ordinal(), vo.showUpdateLabels);
        this.setKindVisible(LabelKind.PROBABILITY.ordinal(), vo.showProbabilityLabels);
        this.setKindVisible(LabelKind.INVARIANT.ordinal(), vo.showInvariantLabels);
        this.setKindVisible(LabelKind.EXPONENTIALRATE.ordinal(), vo.showExponentialRateLabels);
        this.setKindVisible(LabelKind.COMMENTS.ordinal(), vo.showCommentsLabels);
    }

    /**
     * Sets the underlying document of this template view and rebinds
     * the painters to it.
     */
    @Override
    public final void setDocument(Document doc) {
        // The same document again is ignored, so painters are not detached and rebound without
        // need.
        if (doc == document) {
            return;
        }
        // Painters are detached from the old document before the field is replaced.
        if (document != null) {
            for (Iterator i = painters.values().iterator();
                 i.hasNext();) {
                ElementPainter painter = (ElementPainter) i.next();
                painter.detachDocument(document);
            }
        }
        document = doc;
        // The template is reset with the document; exportTemplate and renderImage call setTemplate
        // after setDocument.
        template = null;
        if (document != null) {
            for (Iterator i = painters.entrySet().iterator();
                 i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                ElementPainter painter = (ElementPainter) entry.getValue();
                // Each painter is told which label kind it draws.
                painter.bindView(this, (LabelKind) entry.getKey(), document);
            }
        }
        repaint();
    }

    /**
     * Fits the template to view size and repaints the diagram.
     *
     * @param complete when false, the element model is recreated
     */
    @Override
    protected final void updateLayout(boolean complete) {
        // An incomplete update discards the element model, including its visit counts.
        if (!complete) {
            model = new ElementKindIndex();
        }

        if (template != null) {
            adjustViewport(complete);

            // When the viewport is larger than the content, min is moved back by half the surplus
            // to centre it, e.g. width 400 at scale 2 gives vw 200, and content from 0 to 100
            // moves minX by 50 to -50.
            if (getParent() instanceof JViewport) {
                Dimension size = ((JViewport) getParent()).getExtentSize();
                double vw = size.width / scale;
                double vh = size.height / scale;

                if (vw > maxX - minX) {
                    minX -= (vw - maxX + minX) / 2.0;
                }
                if (vh > maxY - minY) {
                    minY -= (vh - maxY + minY) / 2.0;
                }
            }
        } else {
            // Without a template the bounds fall back to the unit square.
            minX = minY = 0;
            maxX = maxY = 1;
        }
        revalidate();
        refreshBounds();
        repaint();
    }


    /**
     * Builds a fresh painter map: text views read either "#location" or "#edge" properties by
     * name, and the remaining kinds get dedicated painters.
     */
    private static Map createPainters(ViewOptions vo, Translator tr) {
        Map painters = new HashMap();

        painters.put(LabelKind.STATENAME, new TranslatedTextView(vo, "#location", "name", tr));
        painters.put(LabelKind.INVARIANT, new TranslatedTextView(vo, "#location", "invariant", tr));
        painters.put(LabelKind.EXPONENTIALRATE, new TranslatedTextView(vo, "#location", "exponentialrate", tr));

        painters.put(LabelKind.SELECT, new TranslatedTextView(vo, "#edge", "select", tr));
        painters.put(LabelKind.GUARD, new TranslatedTextView(vo, "#edge", "guard", tr));
        painters.put(LabelKind.ASSIGNMENT, new TranslatedTextView(vo, "#edge", "assignment", tr));
        painters.put(LabelKind.SYNC, new TranslatedTextView(vo, "#edge", "synchronisation", tr));
        painters.put(LabelKind.PROBABILITY, new TranslatedTextView(vo, "#edge", "probability", tr));

        painters.put(LabelKind.TRANSITION, new MultiSelectionLayer());
        painters.put(LabelKind.LOCATION, new EmphasizedElementLayer());
        painters.put(LabelKind.BRANCH_POINT, new BranchPointPainter());
        painters.put(LabelKind.COMMENTS, new CommentsPainter(vo));
        return painters;
    }


    /*
     * The template is first laid out on a throw-away VectorGraphics to compute
     * its dimension, then printed on a VectorGraphics of that size.
     */
    public static Dimension exportTemplate(
            Template tpl, OutputStream output,
            VectorGraphicsFactory factory,
            UserProperties attrs,
            ViewOptions vo,
            Translator tr,
            double scale
    ) {
        // Fresh painters per export, so the export does not share painters with an on-screen
        // diagram.
        final Map painters = createPainters(vo, tr);
        // First pass: a throw-away 10x10 target is used only to lay the template out and obtain
        // its preferred size.
        VectorGraphics g = factory.create(new GraphicsOutputTarget(), new Dimension(10, 10));
        TemplateDiagram p = new ExportTemplatePainter(painters, vo, g);

        // start generating...
        g.startExport();
        p.setVisible(true);
        p.setScale(scale);
        p.setDocument(tpl.getDocument());
        p.setTemplate(tpl);
        g.endExport();

        Dimension d = p.getPreferredSize();
        // Second pass writes to the real output at the measured size.
        g = factory.create(output, d);
        if (attrs != null) {
            // Encapsulation properties are derived from the size d before attrs is applied to the
            // graphics.
            if (attrs.containsKey("Talvitec.Encapsulated")) {
                ExportProperties.encapsulate(attrs, d);
            }
            g.setProperties(attrs);
        }
        g.startExport();
        p.setSize(d);
        p.print(g);
        g.endExport();
        // Detaches the painters from the document.
        p.setDocument(null); // no longer needed

        return d;
    }


    public static Image renderImage(Template tpl, Translator tr, double scale) {
        final Map painters = createPainters(Main.displayOptions, tr);
        // The tiny indexed image's graphics serve only for measuring, as in the first export pass.
        Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED).getGraphics();
        TemplateDiagram p = new ImageTemplatePainter(painters, Main.displayOptions, g);

        p.setVisible(true);
        p.setScale(scale);
        p.setDocument(tpl.getDocument());
        p.setTemplate(tpl);

        Dimension d = p.getPreferredSize();
        Image img =
                new BufferedImage((int) d.getWidth(), (int) d.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
        p.setSize(d);
        p.print(img.getGraphics());
        p.setDocument(null); // no longer needed
        return img;
    }

    @Override
    public final void clearTrace() {
        ElementModel m = model;

        // Clears each element's count, trace and simulation parts alike.
        for (int i = 0; i < m.counts.length; ++i) {
            model.counts[i] = 0;
        }

        traceCount = 0;
        locationHistory.clear();
        edgeHistory.clear();
    }


    @Override
    public final void stopTrace() {
        // Stopping also discards all counts and histories.
        tracing = false;
        clearTrace();
    }

    @Override
    public final void startTrace() {
        tracing = true;
    }


    /**
     * Generic paint method for use in displaying diagrams.
     */
    @Override
    protected final void paintIndex(int i, Graphics2D g) {
        // Elements of hidden kinds are skipped without calling their painter.
        LabelKind k = kindAt(i);
        if (visibleKinds[k.ordinal()]) {
            ElementPainter p = (ElementPainter) painters.get(k);
            p.paintElement(model, i, g);
        }
    }


    public final LabelKind kindAt(final int ix) {
        return LabelKind.class.cast(model.kindOfIndex(ix));
    }

    /**
     * Adds delta to the visit count of the node. For locations and edges the
     * trace number is recorded on the first visit and dropped again when the
     * count falls back to zero.
     */
    @Override
    public final void recordTraceStep(Node node, int delta, int traceNumber) {
        // The node must be a Location, Edge or BranchPoint; otherwise varIndex stays -1 and
        // counts[-1] throws.
        int varIndex = -1;

        if (node instanceof Location) {
            varIndex = model.indexOf(node, LabelKind.LOCATION);
            if (delta > 0) {
                // totalVisits is read before the count is updated below, so 0 means this is the
                // first visit and its trace number is pushed.
                if (model.totalVisits(varIndex) == 0) {
                    locationHistory.add(Integer.valueOf(traceNumber));
                }
            } else {
                // On a backward step the count falls to zero when visits do not exceed -delta,
                // e.g. 2 visits with delta -2 pops the last entry.
                if (model.totalVisits(varIndex) <= -delta) {
                    locationHistory.remove(locationHistory.size() - 1);
                }
            }
        } else if (node instanceof Edge) {
            varIndex = model.indexOf(node, LabelKind.TRANSITION);
            if (delta > 0) {
                if (model.totalVisits(varIndex) == 0) {
                    edgeHistory.add(Integer.valueOf(traceNumber));
                }
            } else {
                if (model.totalVisits(varIndex) <= -delta) {
                    edgeHistory.remove(edgeHistory.size() - 1);
                }
            }
        } else if (node instanceof BranchPoint) {
            // Branch points are counted but keep no history.
            varIndex = model.indexOf(node, LabelKind.BRANCH_POINT);
        }

        model.counts[varIndex] += delta;
        refreshElement(varIndex);
        repaint();
    }

    @Override
    public final void recordSimulationCount(Node node, int delta) {
        LabelKind kind;

        if (node instanceof Location) {
            kind = LabelKind.LOCATION;
        } else if (node instanceof Edge) {
            kind = LabelKind.TRANSITION;
        } else return;

        int ix = model.indexOf(node, kind);
        // Simulation activations are added shifted left by 16 into the same int that
        // recordTraceStep adds to directly, so one activation adds 65536.
        model.counts[ix] += (delta << 16);
        refreshElement(ix);
    }


    public final String describeVisits(int i) {
        // Returns null when not tracing or when the element has no visits, so no text is shown for
        // it.
        if (!tracing) {
            return null;
        }
        int d = model.visitsUntilCurrent(i);
        int c = model.totalVisits(i);
        if (c == 0 && d == 0) {
            return null;
        }
        return "Visited <b>" + c + "</b> times by entire trace and <b>" + d + "</b> times until current position.";
    }

    @Override
    public final ArrayList getLocationHistory() {
        return locationHistory;
    }

    @Override
    public final ArrayList getEdgeHistory() {
        return edgeHistory;
    }

    @Override
    public final int countLocations() {
        // traceCount doubles as the counter's accumulator and must be zeroed before the walk.
        traceCount = 0;
        template.acceptSafe(new LocationCounter(this));
        return traceCount;
    }

    @Override
    public final int countEdges() {
        traceCount = 0;
        template.acceptSafe(new EdgeCounter(this));
        return traceCount;
    }


    @Override
    public final boolean isSelectable(int ix) {
        LabelKind k;

        // Only locations, transitions and Property elements can be selected; any other kind is
        // rejected.
        if (
                ((k = kindAt(ix)) != LabelKind.LOCATION)
                        && k != LabelKind.TRANSITION && !(elementAt(ix) instanceof Property)) {
            return false;
        }
        return true;
    }

    @Override
    public final Enum kindByIndex(int i) {
        // i is a LabelKind ordinal.
        return LabelKind.copyValues()[i];
    }

    /**
     * Kind of the element at the given index.
     */
    @Override
    public Enum elementKind(int ix) {
        return kindAt(ix);
    }
}
