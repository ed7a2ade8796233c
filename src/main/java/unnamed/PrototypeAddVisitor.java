/*
 * Adds to the LabelPainter the label property of each visited element built from the given
 * prototype, comparing prototypes by reference; elements of other prototypes are skipped.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

final class PrototypeAddVisitor extends AbstractVisitor {
   private Element prototype;
   private LabelPainter painter;

   PrototypeAddVisitor(LabelPainter painter, Element prototype) {
      this.painter = painter;
      this.prototype = prototype;
   }

   @Override
   public final void visitElement(Element element) {
      if (element.getPrototype() == this.prototype) {
         this.painter.addElement(element.getLocalProperty(this.painter.propertyName));
      }

   }
}
