package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Painter of the elements of one kind on a canvas: registers them in the canvas's ElementModel
 * under its kind and layer (layers paint in ascending order), keeps their boxes up to date from
 * model events, paints and hit-tests them. The subclasses come with three vocabularies for the same
 * steps, which map onto each other here: addAll = addElements, updateAll = refreshElements,
 * addListeners = attachElement, removeListeners = detachElement, draw = drawElement, getBounds =
 * computeBounds, resolveColor = colorFor, updateElement = refreshElement.
 */
public abstract class ElementRenderer implements ElementPainter, Constants {
    /**
     * A 1-by-1 image's graphics, used only to measure text. It is shared, so createGraphics hands
     * out copies of it.
     */
    private static final Graphics2D SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    final int layer;
    /** The canvas; view is the same canvas under the name the chart painters read. */
    DiagramCanvas canvas, view;
    /** The canvas transform, for boundsOf. */
    AffineTransform context;
    Enum kind;

    protected ElementRenderer(int layer) {
        this.layer = layer;
    }

    @Override
    public void bindView(TemplateDiagram v, LabelKind k, Document doc) {
        bind(v, k, doc);
    }

    @Override
    public void bindLscView(ElementView v, LscElementType k, Document doc) {
        bind(v, k, doc);
    }

    private void bind(DiagramCanvas v, Enum k, Document doc) {
        // Both fields always refer to the same canvas.
        canvas = view = v;
        context = v.transform;
        kind = k;
        attachDocument(doc);
    }

    @Override
    public void attachDocument(Document doc) {
    }

    /** Leaves the template the canvas shows of the document. */
    @Override
    public void detachDocument(Document doc) {
        // Only the template the canvas shows is left; nothing happens before binding.
        if (canvas != null && canvas.template != null) detachTemplate(canvas.template);
    }

    @Override
    public void attachTemplate(AbstractTemplate t) {
        addListeners(t);
    }

    @Override
    public void detachTemplate(AbstractTemplate t) {
        removeListeners(t);
    }

    /** Refreshes the boxes of the elements of the template. */
    public void setTemplate(AbstractTemplate t) {
        updateAll(t);
    }

    public void addAll(AbstractTemplate t) {
        addElements(t);
    }

    public void addElements(AbstractTemplate t) {
    }

    public void updateAll(AbstractTemplate t) {
        refreshElements(t);
    }

    public void refreshElements(AbstractTemplate t) {
    }

    /** Listens to the prototypes of the template's elements; the listeners hear every template's. */
    public void addListeners(Element template) {
        attachElement(template);
    }

    public void attachElement(Element template) {
    }

    public void removeListeners(Element template) {
        detachElement(template);
    }

    public void detachElement(Element template) {
    }

    /** Whether the elements show at all, e.g. by the view options. */
    protected boolean shouldShow() {
        return true;
    }

    @Override
    public void paintElement(ElementModel model, int i, Graphics2D g) {
        // When hidden, the element is not painted, but its hit test and box are unchanged.
        if (shouldShow()) draw(model, i, g);
    }

    public void draw(ElementModel model, int i, Graphics2D g) {
        drawElement(model, i, g);
    }

    public void drawElement(ElementModel model, int i, Graphics2D g) {
    }

    /** Within the box by default. */
    @Override
    public boolean hitTest(ElementModel model, int i, double x, double y) {
        // Subclasses with a round or partial shape override this test.
        return model.box(i).contains(x, y);
    }

    /** Puts the element's box into the model. */
    public void getBounds(ElementModel model, Element element, int i) {
        computeBounds(model, element, i);
    }

    public void computeBounds(ElementModel model, Element element, int i) {
    }

    /** A label marks the element it belongs to as well. */
    @Override
    public void setHighlighted(ElementModel model, int i, boolean highlighted) {
        // The element is marked first. Then every entry of the label's owner gets the mouse-over
        // mark, since one owner can be registered under several kinds.
        model.markHighlighted(i, highlighted);
        canvas.refreshItem(i);
        if (model.elements[i] instanceof Property) {
            Element owner = ((Property) model.elements[i]).getParent();
            for (int j = 0; j < model.count; j++)
                if (model.elements[j] == owner) {
                    model.markMouseOver(j, highlighted);
                    canvas.refreshItem(j);
                }
        }
    }

    public void setSelected(ElementModel model, int i, boolean selected) {
        model.setSelected(i, selected);
        canvas.refreshItem(i);
    }

    /** Marks the element shown as the kind, e.g. a label of a selected edge. */
    protected void setRelatedSelected(Enum k, Element element, boolean selected) {
        // A null kind or element, or an element not on the canvas, marks nothing.
        int i = k == null || element == null ? -1 : canvas.model.indexOf(element, k);
        if (i >= 0) {
            canvas.model.setSelected(i, selected);
            canvas.refreshItem(i);
        }
    }

    /** The state colour (selected, highlighted, belonging to the one under the mouse), else the colour or white. */
    protected Color colorFor(ElementModel model, int i, Color color) {
        // Selected beats highlighted, which beats mouse-over, which beats the element's own
        // colour.
        return model.isSelected(i) ? SELECTED_COL : model.isHighlighted(i) ? EMPH_COL
                : model.isMouseOver(i) ? MOUSE_OVER_REL_COL : color != null ? color : Color.WHITE;
    }

    /** As colorFor, for lines and text: black where there is no colour. */
    public Color resolveColor(ElementModel model, int i, Color color) {
        // Null becomes black here, so lines and text never fall back to colorFor's white.
        return colorFor(model, i, color != null ? color : Color.BLACK);
    }

    /** Registers an element of the template on the canvas, or refreshes it if it is there. */
    protected void addElement(Element element) {
        // Does nothing before binding, without a shown template, or for an element of another
        // template.
        if (element == null || canvas == null || canvas.template == null || element.getTemplate() != canvas.template) return;
        int i = canvas.model.indexOf(element, kind);
        // For an element already there, the old area is repainted before its box is recomputed.
        if (i < 0) i = canvas.model.add(element, kind, layer);
        else canvas.refreshItem(i);
        getBounds(canvas.model, element, i);
        canvas.elementChanged(i);
    }

    public void removeElement(Element element) {
        int i = canvas == null ? -1 : canvas.model.indexOf(element, kind);
        if (i >= 0) {
            // The old area is repainted before removal. After removal the later indices move down
            // by one, so elementRemoved gets the index as it was.
            canvas.refreshItem(i);
            canvas.model.remove(i);
            canvas.elementRemoved(i);
        }
    }

    public void updateElement(Element element) {
        int i = canvas == null ? -1 : canvas.model.indexOf(element, kind);
        // An unknown element is added, under the same checks as addElement.
        if (i < 0) {
            addElement(element);
        } else {
            // The area is refreshed before and reported after the new box, so both the old and the
            // new area repaint.
            canvas.refreshItem(i);
            getBounds(canvas.model, element, i);
            canvas.elementChanged(i);
        }
    }

    public void refreshElement(Element element) {
        updateElement(element);
    }

    /** This painter if it shows the element, else null. */
    protected ElementRenderer rendererFor(Element element) {
        return canvas != null && canvas.model.indexOf(element, kind) >= 0 ? this : null;
    }

    /** The screen area of the element under the transform. */
    public Rectangle boundsOf(Element element, AffineTransform transform) {
        int i = canvas.model.indexOf(element, kind);
        if (i < 0) return new Rectangle();
        // Grown by 2 pixels on each side so outlines drawn on the box edge are included.
        Rectangle r = transform.createTransformedShape(canvas.model.box(i)).getBounds();
        r.grow(2, 2);
        return r;
    }

    /** A graphics to measure text with: the export target of an export canvas, else a scratch one. */
    protected Graphics2D createGraphics() {
        // A displayable canvas uses the scratch graphics; an export canvas uses its own graphics
        // when it has one. Either way the caller gets a copy.
        Graphics g = canvas == null || canvas.isDisplayable() ? null : canvas.getGraphics();
        return (Graphics2D) (g != null ? g : SCRATCH).create();
    }

    public int positionX(Element element) {
        return element.getX();
    }

    /** The label's own position, else next to its element (the middle of an edge). */
    public int getLabelX(Property label) {
        Object x = label.getPropertyValue("x");
        // An x that is not a number, or a missing one, places the label at its owner's anchor.
        return x instanceof Number ? ((Number) x).intValue() : anchor(label.getParent(), true);
    }

    public int getLabelY(Property label) {
        Object y = label.getPropertyValue("y");
        // The default place is 12 pixels below the anchor.
        return y instanceof Number ? ((Number) y).intValue() : anchor(label.getParent(), false) + 12;
    }

    private static int anchor(Element owner, boolean x) {
        if (!(owner instanceof Edge)) return x ? owner.getX() : owner.getY();
        Edge e = (Edge) owner;
        // An edge without a target uses its source for both ends, so the anchor is the source
        // itself.
        Element end = e.getTarget() != null ? e.getTarget() : e.getSource();
        // Integer midpoint: source (100, 40) and target (200, 80) give 150 and 60, so the label
        // sits at (150, 72).
        return x ? (e.getSource().getX() + end.getX()) / 2 : (e.getSource().getY() + end.getY()) / 2;
    }
}
