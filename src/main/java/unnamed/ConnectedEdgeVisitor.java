/*
 * Refreshes, through the listener's painter, each visited edge whose source or target is the
 * element the LocationChangeListener last recorded.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class ConnectedEdgeVisitor extends AbstractVisitor {
   private LocationChangeListener listener;

   ConnectedEdgeVisitor(LocationChangeListener listener) {
      this.listener = listener;
   }

   @Override
   public final void visitEdge(Edge edge) {
      if (edge.getSource() == this.listener.element || edge.getTarget() == this.listener.element) {
         this.listener.painter.updateElement(edge);
      }

   }
}
