package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/**
 * Refreshes the handles of the edges at a location or branch point that moved.
 */
final class PositionListener extends AbstractEventListener {
    private AbstractEdgeArrow arrow;

    PositionListener(AbstractEdgeArrow arrow) {
        this.arrow = arrow;
    }

    @Override
    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        // Every property change, whatever its name, refreshes the edges at the property's parent.
        arrow.refresh(property.getParent());
    }
}
