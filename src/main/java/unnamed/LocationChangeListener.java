package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

/**
 * When a location or branch point moves, scans the whole template and updates every edge that
 * starts or ends there.
 */
final class LocationChangeListener extends AbstractEventListener {
   protected Element element;
   private Visitor visitor = new ConnectedEdgeVisitor(this);
   final EdgePainter painter;

   LocationChangeListener(EdgePainter painter) {
      this.painter = painter;
   }

   @Override
   public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
      // The element is kept in a field for the visitor to read, so one scan must finish before the
      // next one starts.
      this.element = property.getParent();
      // a node that is not in a template yet (a tool places it before inserting it) has no edges
      if (this.element.getTemplate() != null) this.element.getTemplate().acceptSafe(this.visitor);
   }
}
