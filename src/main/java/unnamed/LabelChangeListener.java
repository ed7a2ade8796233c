/*
 * Refreshes a label when one of its x, y or errors sub-properties changes; the label is the
 * changed property's parent.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class LabelChangeListener extends AbstractEventListener {
   private LabelPainter label;

   LabelChangeListener(LabelPainter label) {
      this.label = label;
   }

   @Override
   public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
      this.label.updateElement(property.getParent());
   }
}
