/*
 * Forwards model events on edges to the EdgePainter. An inserted child is added, and a child about
 * to be removed is dropped. Changes to the source, the target or a watched property refresh the
 * affected edge. For a property change, that edge is the property's parent.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class EdgeChangeListener extends AbstractEventListener {
   private EdgePainter owner;

   EdgeChangeListener(EdgePainter owner) {
      this.owner = owner;
   }

   @Override
   public final void afterInsertion(Node parent, Node child) {
      this.owner.addElement(child);
   }

   @Override
   public final void beforeRemoval(Node parent, Node child) {
      this.owner.removeElement(child);
   }

   @Override
   public final void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource) {
      this.owner.updateElement(edge);
   }

   @Override
   public final void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget) {
      this.owner.updateElement(edge);
   }

   @Override
   public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
      this.owner.updateElement(property.getParent());
   }
}
