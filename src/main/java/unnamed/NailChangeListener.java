/*
 * Refreshes the edge that owns a nail whenever the nail's x or y changes, or when a nail is
 * inserted into or removed from an edge, so the drawn path follows the nail points.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NailChangeListener extends AbstractEventListener {
   private EdgePainter owner;

   NailChangeListener(EdgePainter owner) {
      this.owner = owner;
   }

   @Override
   public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
      Element nail = property.getParent();
      Element edge = nail.getParent();
      this.owner.updateElement(edge);
   }

   @Override
   public final void afterInsertion(Node parent, Node child) {
      this.owner.updateElement(parent);
   }

   @Override
   public final void afterRemoval(Node parent, Node child) {
      this.owner.updateElement(parent);
   }
}
