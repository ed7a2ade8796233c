/*
 * Keeps an InstanceLineRenderer in step with model events. Inserted children are added, children
 * about to be removed are dropped, and any property change refreshes the property's parent.
 * InstanceLineRenderer.attachElement registers it on an instance and on that instance's x, y and
 * name properties.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class InstanceLineListener extends AbstractEventListener {
    private InstanceLineRenderer painter;

    InstanceLineListener(InstanceLineRenderer painter) {
        this.painter = painter;
    }

    @Override
    public final void afterInsertion(Node parent, Node child) {
        painter.addElement(child);
    }

    @Override
    public final void beforeRemoval(Node parent, Node child) {
        painter.removeElement(child);
    }

    @Override
    public final void propertyChanged(
        Property property,
        String name,
        Object oldValue,
        Object newValue) {
        painter.refreshElement(property.getParent());
    }
}
