package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Zoomable canvas of one template. The elements live in an ElementModel; each kind has a painter
 * (ElementRenderer) that registers its elements, paints and hit-tests them. The subclasses,
 * TemplateDiagram and ElementView, keep the painters by kind in painters; the extent is
 * minX..maxX, minY..maxY at the scale.
 */
public abstract class DiagramCanvas extends JPanel implements Constants {
    Document document;
    AbstractTemplate template;
    ElementModel model;
    /**
     * Maps a kind enum to its renderer; filled by the subclasses.
     */
    Map painters;
    /**
     * Indexed by kind ordinal; null shows every kind.
     */
    boolean[] visibleKinds;
    /**
     * The extent starts as 0..1, giving a 1x1 preferred size at scale 1 before any template.
     */
    double minX, minY, maxX = 1, maxY = 1, scale = 1;
    /** Model to screen. */
    final AffineTransform transform = new AffineTransform();
    /**
     * In model units; setGridSize never lets it drop below GRIDMIN.
     */
    int gridSize = 5 * GRIDMIN;
    private boolean gridVisible;
    /** The rubber band in screen coordinates, or null. */
    Rectangle2D rubberBand;
    /**
     * repaintQueued keeps at most one ViewRepaintTask pending at a time.
     */
    boolean repaintQueued, tracing;
    int traceCount;
    /**
     * Index into the model of the highlighted element, or -1.
     */
    private int highlighted = -1;
    private final AbstractAction zoomInAction, zoomOutAction;

    protected DiagramCanvas(ViewOptions options) {
        this(options, null, null);
    }

    /** With zoom actions, Ctrl and the mouse wheel zoom. */
    protected DiagramCanvas(ViewOptions options, AbstractAction zoomIn, AbstractAction zoomOut) {
        zoomInAction = zoomIn;
        zoomOutAction = zoomOut;
        gridVisible = options.showGrid;
        setBackground(Color.WHITE);
        setOpaque(true);
        // Wheel events are taken only when a zoom action exists; otherwise they go to the parent
        // as usual.
        if (zoomIn != null || zoomOut != null) enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
        // A negative rotation (wheel away from the user) zooms in.
        AbstractAction zoom = e.getWheelRotation() < 0 ? zoomInAction : zoomOutAction;
        if (e.isControlDown() && zoom != null) {
            zoom.actionPerformed(null);
        } else if (getParent() != null) {
            // the enclosing scroll pane scrolls
            getParent().dispatchEvent(SwingUtilities.convertMouseEvent(this, e, getParent()));
        }
    }

    public void setDocument(Document doc) {
        document = doc;
    }

    /** Takes the painters off the old template, puts them on the new one and lays it out anew. */
    public void setTemplate(AbstractTemplate t) {
        // the editor hands every template to both of its views: one of timed automata (painters by
        // label kind) shows no chart, one of charts shows no timed automaton
        if (this instanceof TemplateDiagram ? !(t instanceof Template) : !(t instanceof LscTemplate)) t = null;
        // Painters leave the old template before the field changes, so they stop listening to it.
        if (template != null) for (Object r : painters.values()) ((ElementPainter) r).detachTemplate(template);
        // The old index points into the old elements, so it is dropped without unhighlighting.
        highlighted = -1;
        template = t;
        if (t != null) for (Object r : painters.values()) ((ElementPainter) r).attachTemplate(t);
        // False: the new template's elements are registered from scratch.
        updateLayout(false);
    }

    /** With complete false the elements are registered anew, else only their boxes are. */
    protected void updateLayout(boolean complete) {
        setLayoutMode(complete);
    }

    public void setLayoutMode(boolean complete) {
        if (template != null) adjustViewport(complete);
        else {
            minX = minY = 0;
            maxX = maxY = 1;
        }
        // revalidate only schedules layout, so the preferred size set next in refreshBounds is the
        // one used.
        revalidate();
        refreshBounds();
        repaint();
    }

    /** Registers the template's elements (or their new boxes) and fits the extent around them. */
    protected void adjustViewport(boolean complete) {
        for (Object r : painters.values()) {
            if (complete) ((ElementRenderer) r).updateAll(template);
            else ((ElementRenderer) r).addAll(template);
        }
        // The extent is the elements' bounds plus a margin of 2 * GRIDMIN on every side.
        Rectangle2D b = model.bounds();
        minX = b.getMinX() - 2 * GRIDMIN;
        minY = b.getMinY() - 2 * GRIDMIN;
        maxX = b.getMaxX() + 2 * GRIDMIN;
        maxY = b.getMaxY() + 2 * GRIDMIN;
    }

    /** Sets the transform and the preferred size from the extent and the scale. */
    public void refreshBounds() {
        // Screen = (model - min) * scale: with minX -20 and scale 2, model x 10 lands at 60.
        transform.setToScale(scale, scale);
        transform.translate(-minX, -minY);
        // Rounded up so a partial last pixel still fits.
        setPreferredSize(new Dimension((int) Math.ceil((maxX - minX) * scale), (int) Math.ceil((maxY - minY) * scale)));
    }

    public void setScale(double s) {
        scale = s;
        // True: the boxes are recomputed at the new scale without registering the elements again.
        updateLayout(true);
        // The old value is null, so the event always fires, even when the zoom is unchanged.
        firePropertyChange("zoom", null, s);
    }

    public void setZoom(double z) {
        setScale(z);
    }

    public double getScale() {
        return scale;
    }

    public double getZoom() {
        return scale;
    }

    /** Zooms so that the rectangle of model coordinates fills the visible area, and shows it. */
    public void zoomToRect(double x1, double y1, double x2, double y2) {
        // Inside a scroll pane, the viewport's view rectangle is the visible area.
        Rectangle visible = getParent() instanceof JViewport ? ((JViewport) getParent()).getViewRect() : getVisibleRect();
        // An empty or inverted rectangle, or no visible area, leaves the zoom as it is.
        if (x2 <= x1 || y2 <= y1 || visible.isEmpty()) return;
        // The smaller ratio makes both sides fit: 800x600 visible for a 400x100 rectangle gives
        // min(2, 6) = 2.
        setZoom(Math.min(visible.width / (x2 - x1), visible.height / (y2 - y1)));
        // setZoom has already updated the transform, so the rectangle is mapped at the new scale.
        scrollRectToVisible(transform.createTransformedShape(new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1)).getBounds());
    }

    public void setGridSize(int size) {
        gridSize = Math.max(size, GRIDMIN);
        repaint();
    }

    public void setGridVisible(boolean visible) {
        gridVisible = visible;
        repaint();
    }

    public void setGrid(boolean visible) {
        setGridVisible(visible);
    }

    /** Applies the options: grid and which labels show. */
    public void showOptions(ViewOptions vo, Translator tr) {
        setGridVisible(vo.showGrid);
        // Only TemplateDiagram has label kinds; others just take the grid setting.
        if (!(this instanceof TemplateDiagram)) return;
        // These two arrays pair by position and must stay in the same order; ASSIGNMENT goes with
        // showUpdateLabels.
        LabelKind[] kinds = {LabelKind.SELECT, LabelKind.GUARD, LabelKind.SYNC, LabelKind.ASSIGNMENT,
                LabelKind.PROBABILITY, LabelKind.INVARIANT, LabelKind.EXPONENTIALRATE, LabelKind.COMMENTS};
        boolean[] on = {vo.showSelectionLabels, vo.showGuardLabels, vo.showSyncLabels, vo.showUpdateLabels,
                vo.showProbabilityLabels, vo.showInvariantLabels, vo.showExponentialRateLabels, vo.showCommentsLabels};
        for (int i = 0; i < kinds.length; i++) setKindVisible(kinds[i].ordinal(), on[i]);
    }

    public void setKindVisible(int kind, boolean visible) {
        // Without visibleKinds every kind shows and only a repaint happens.
        if (visibleKinds != null) visibleKinds[kind] = visible;
        repaint();
    }

    public void setLabelVisible(int kind, boolean visible) {
        setKindVisible(kind, visible);
    }

    private boolean isKindVisible(int kind) {
        return visibleKinds == null || visibleKinds[kind];
    }

    /** Asks the user for a file and writes the template to it. */
    public void exportProcess(ViewOptions vo, Translator tr) {
        if (template == null) return;
        String name = (String) template.getPropertyValue("name");
        TemplateFileExporter exporter = new TemplateFileExporter(this, vo, tr);
        exporter.setFormat("Template");
        // By default the file is named after the template, with .eps, in the export directory.
        exporter.setFileName(new File(Main.getExportDir(), name + ".eps").getAbsolutePath());
        exporter.show(this, "Export Template", name);
    }

    // - ------------------------------------------------------------------------------------------ ELEMENTS

    /** The kind of the ordinal; ElementView names this kindAt. */
    public Enum kindByIndex(int ordinal) {
        return kindAt(ordinal);
    }

    public Enum kindAt(int ordinal) {
        // Subclasses map ordinals to their own kinds.
        return null;
    }

    /** The kind of the element at the index; TemplateDiagram and ElementView each name it differently. */
    public Enum elementKind(int i) {
        return getElementKindEnum(i);
    }

    public Enum getElementKindEnum(int i) {
        return kindByIndex(model.kindOrdinal(i));
    }

    public Object typeAt(int i) {
        return elementKind(i);
    }

    public Object elementAt(int i) {
        return model.elements[i];
    }

    public Object elementAtIndex(int i) {
        return elementAt(i);
    }

    final ElementRenderer rendererAt(int i) {
        return rendererOf(kindByIndex(model.kindOrdinal(i)));
    }

    public ElementRenderer rendererOf(Enum kind) {
        return (ElementRenderer) painters.get(kind);
    }

    public ElementRenderer getElementView(Enum kind) {
        return rendererOf(kind);
    }

    public int indexOf(Object element, Enum kind) {
        return model.indexOf(element, kind);
    }

    public boolean isSelectable(int i) {
        return true;
    }

    /** Whether the properties of the element can be edited. */
    public boolean isEnabledAt(int i) {
        return isSelectable(i);
    }

    /** False for a prechart, which the hit tests try only after the elements on it. */
    public boolean isNotPrechart(int i) {
        return true;
    }

    /** The topmost shown element of the kinds (any kind for null) at the point, or -1. */
    public int indexOfType(double x, double y, Enum a, Enum b) {
        // Topmost first: the order is walked from the end of the paint order.
        Integer[] order = paintOrder();
        // The first pass tries elements that are not precharts, the second tries precharts, so an
        // element on a prechart wins over the prechart.
        for (int pass = 0; pass < 2; pass++)
            for (int j = order.length - 1; j >= 0; j--) {
                int i = order[j], k = model.kindOrdinal(i);
                ElementRenderer r;
                // A null a accepts any kind; b is an alternative kind only when a is given. Hidden
                // kinds and renderers that do not show are skipped.
                if ((a == null || k == a.ordinal() || b != null && k == b.ordinal()) && isKindVisible(k)
                        && isNotPrechart(i) == (pass == 0) && (r = rendererAt(i)) != null && r.shouldShow()
                        && r.hitTest(model, i, x, y)) return i;
            }
        return -1;
    }

    public int indexAtType(double x, double y, Enum kind) {
        return indexOfType(x, y, kind, null);
    }

    public int indexAt(double x, double y, Enum kind) {
        return indexOfType(x, y, kind, null);
    }

    public int indexAt(double x, double y) {
        return indexOfType(x, y, null, null);
    }

    public int getElementIndexAt(double x, double y) {
        return indexAt(x, y);
    }

    /** Highlights the element, e.g. the one under the mouse; -1 clears. */
    public void setHighlight(int i) {
        if (i == highlighted) return;
        // The old index may lie beyond a model that has since shrunk.
        if (highlighted >= 0 && highlighted < model.count) rendererAt(highlighted).setHighlighted(model, highlighted, false);
        highlighted = i;
        if (i >= 0) rendererAt(i).setHighlighted(model, i, true);
    }

    public void highlight(int i) {
        setHighlight(i);
    }

    /** Keeps the pointer, in model coordinates, in view while dragging. */
    public void setPointer(double x, double y) {
        Point2D p = transform.transform(new Point2D.Double(x, y), null);
        // A 16-pixel square, 8 pixels on each side of the pointer.
        scrollRectToVisible(new Rectangle((int) p.getX() - 8, (int) p.getY() - 8, 16, 16));
    }

    /** The screen area of the element. */
    final Rectangle screenBounds(int i) {
        Rectangle r = transform.createTransformedShape(model.box(i)).getBounds();
        // Two more pixels on each side so strokes on the box edge are repainted too.
        r.grow(2, 2);
        return r;
    }

    public void refreshItem(int i) {
        repaint(screenBounds(i));
    }

    public void refreshElement(int i) {
        refreshItem(i);
    }

    public void invalidateElement(int i) {
        refreshItem(i);
    }

    /** After an element got a new box: repaints it and lets the extent grow to it later. */
    final void elementChanged(int i) {
        refreshItem(i);
        // Only one task is queued while repaintQueued is set.
        if (!repaintQueued) {
            repaintQueued = true;
            EventQueue.invokeLater(new ViewRepaintTask(this));
        }
    }

    final void elementRemoved(int i) {
        // Indices above a removed element shift down by one.
        if (highlighted == i) highlighted = -1;
        else if (highlighted > i) highlighted--;
    }

    // - ------------------------------------------------------------------------------------------ PAINTING

    private Integer[] paintOrder() {
        // Without a model nothing is painted or hit.
        Integer[] order = new Integer[model == null ? 0 : model.count];
        for (int i = 0; i < order.length; i++) order[i] = i;
        // Arrays.sort on objects is stable, so within a layer elements keep their index order.
        if (model != null) Arrays.sort(order, Comparator.comparingInt(model::layer));
        return order;
    }

    protected void paintIndex(int i, Graphics2D g) {
        paintElement(i, g);
    }

    public void paintElement(int i, Graphics2D g) {
        rendererAt(i).paintElement(model, i, g);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // A copy, so the transform and hints do not leak into the rubber band or into Swing's
        // later painting.
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The grid is skipped when lines would be less than 4 pixels apart.
        if (gridVisible && gridSize * scale >= 4) {
            g.setColor(new Color(0xe4e4e4));
            Rectangle clip = g.getClipBounds() != null ? g.getClipBounds() : new Rectangle(getSize());
            // Lines start at the first multiple of gridSize not below minX: for minX -23 and size
            // 10, at -20, which is 3 * scale pixels in.
            for (double x = Math.ceil(minX / gridSize) * gridSize; (x - minX) * scale <= clip.getMaxX(); x += gridSize)
                g.drawLine((int) ((x - minX) * scale), clip.y, (int) ((x - minX) * scale), (int) clip.getMaxY());
            for (double y = Math.ceil(minY / gridSize) * gridSize; (y - minY) * scale <= clip.getMaxY(); y += gridSize)
                g.drawLine(clip.x, (int) ((y - minY) * scale), (int) clip.getMaxX(), (int) ((y - minY) * scale));
        }
        g.transform(transform);
        for (int i : paintOrder()) paintIndex(i, g);
        g.dispose();
        // Drawn on the untransformed graphics, since the rubber band is in screen coordinates.
        if (rubberBand != null) {
            graphics.setColor(SELECTED_COL);
            ((Graphics2D) graphics).draw(rubberBand);
        }
    }
}
