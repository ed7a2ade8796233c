/*
 * Keeps labels in step with their elements: after an element is inserted its label property is
 * added, and just before an element is removed its label is removed.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;

final class LabelInsertionListener extends AbstractEventListener {
   private LabelPainter label;

   LabelInsertionListener(LabelPainter label) {
      this.label = label;
   }

   @Override
   public final void afterInsertion(Node parent, Node child) {
      this.label.addElement(child.getLocalProperty(this.label.propertyName));
   }

   @Override
   public final void beforeRemoval(Node parent, Node child) {
      this.label.removeElement(child.getLocalProperty(this.label.propertyName));
   }
}
