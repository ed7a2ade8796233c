/*
 * Refreshes, through updateElement, the label property of each visited element whose prototype is
 * the given one by reference; LabelPainter.updateAll uses it to redraw existing labels.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

final class PrototypeRemoveVisitor extends AbstractVisitor {
   private Element prototype;
   private LabelPainter painter;

   PrototypeRemoveVisitor(LabelPainter painter, Element prototype) {
      this.painter = painter;
      this.prototype = prototype;
   }

   @Override
   public final void visitElement(Element element) {
      if (element.getPrototype() == this.prototype) {
         this.painter.updateElement(element.getLocalProperty(this.painter.propertyName));
      }

   }
}
