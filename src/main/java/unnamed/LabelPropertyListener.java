/*
 * Chooses the action from the label's old and new values: a value appearing where there was null
 * adds the label, a value becoming null removes it, and any other change refreshes it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class LabelPropertyListener extends AbstractEventListener {
   private LabelPainter label;

   LabelPropertyListener(LabelPainter label) {
      this.label = label;
   }

   @Override
   public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
      if (oldValue == null) {
         this.label.addElement(property);
      } else if (newValue == null) {
         this.label.removeElement(property);
      } else {
         this.label.updateElement(property);
      }

   }
}
