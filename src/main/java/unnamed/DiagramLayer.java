/*
 * Paints each location of a template as a circle, adds an inner circle for the initial location,
 * and marks a committed location with C or an urgent one with U. It keeps the registered locations
 * in step with the template through a listener on the template's "#location" element. The same
 * radius sets the painted circle, the hit area and the box. Selecting a location also selects its
 * name, invariant, rate and comments labels under the label kinds given to the constructor.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Paints the locations of a template: a circle, doubled for the initial location, with C for
 * committed and U for urgent. Selecting a location selects its labels of the given kinds (null for
 * none).
 */
public class DiagramLayer extends ElementRenderer {
    /**
     * Hit tests and boxes reach one unit past this radius, so the outline stays inside both.
     */
    static final int RADIUS = 10;

    private final LabelKind nameLabel, invariantLabel, rateLabel, commentsLabel;

    /**
     * Insertions register the new child and removals unregister it before it goes. A property
     * change updates the element that owns the property.
     */
    private final EventListener listener = new AbstractEventListener() {
        @Override
        public void afterInsertion(Node parent, Node child) {
            addElement(child);
        }

        @Override
        public void beforeRemoval(Node parent, Node child) {
            removeElement(child);
        }

        @Override
        public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
            updateElement(property.getParent());
        }
    };

    public DiagramLayer(int layer, LabelKind nameLabel, LabelKind invariantLabel, LabelKind rateLabel, LabelKind commentsLabel) {
        super(layer);
        this.nameLabel = nameLabel;
        this.invariantLabel = invariantLabel;
        this.rateLabel = rateLabel;
        this.commentsLabel = commentsLabel;
    }

    public final void addLocation(Location location) {
        addElement(location);
    }

    public final void removeLocation(Location location) {
        removeElement(location);
    }

    @Override
    public void addAll(AbstractTemplate template) {
        template.acceptSafe(new LocationAddVisitor(this));
    }

    @Override
    public void detachTemplate(AbstractTemplate template) {
        super.detachTemplate(template);
        // Listeners come off first through super, then the visitor unregisters each location.
        template.acceptSafe(new LocationRemoveVisitor(this));
    }

    @Override
    public void addListeners(Element template) {
        ((Element) template.getPropertyValue("#location")).addListener(listener);
    }

    @Override
    public void removeListeners(Element template) {
        ((Element) template.getPropertyValue("#location")).removeListener(listener);
    }

    @Override
    public void draw(ElementModel model, int i, Graphics2D g) {
        Element l = (Element) model.elements[i];
        int x = l.getX(), y = l.getY(), r = RADIUS;
        g.setColor(colorFor(model, i, l.getColor()));
        g.fillOval(x - r, y - r, 2 * r, 2 * r);
        g.setColor(Color.BLACK);
        g.drawOval(x - r, y - r, 2 * r, 2 * r);
        // The initial ring is inset by 3; with radius 10 its diameter is 14.
        if (l.hasFlag("init")) g.drawOval(x - r + 3, y - r + 3, 2 * r - 6, 2 * r - 6);
        // A location with both flags shows C, because committed is tested first.
        String mark = l.hasFlag("committed") ? "C" : l.hasFlag("urgent") ? "U" : null;
        // Centred by half the string width across and half the font ascent down.
        if (mark != null) g.drawString(mark, x - g.getFontMetrics().stringWidth(mark) / 2, y + g.getFontMetrics().getAscent() / 2 - 1);
    }

    @Override
    public boolean hitTest(ElementModel model, int i, double x, double y) {
        Element l = (Element) model.elements[i];
        // A point 11 units from the centre still hits; one at 11.5 misses.
        return Math.hypot(x - l.getX(), y - l.getY()) <= RADIUS + 1;
    }

    @Override
    public void getBounds(ElementModel model, Element l, int i) {
        // For a location at (50,40) the box runs from (39,29) to (61,51).
        model.setBounds(i, l.getX() - RADIUS - 1, l.getY() - RADIUS - 1, l.getX() + RADIUS + 1, l.getY() + RADIUS + 1);
    }

    @Override
    public void setSelected(ElementModel model, int i, boolean selected) {
        Element l = (Element) model.elements[i];
        setRelatedSelected(nameLabel, l.getLocalProperty("name"), selected);
        setRelatedSelected(invariantLabel, l.getLocalProperty("invariant"), selected);
        setRelatedSelected(rateLabel, l.getLocalProperty("exponentialrate"), selected);
        setRelatedSelected(commentsLabel, l.getLocalProperty("comments"), selected);
        // The related labels are set before the location itself.
        super.setSelected(model, i, selected);
    }
}
