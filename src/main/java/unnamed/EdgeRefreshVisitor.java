/*
 * Refreshes each edge the template traversal visits through the painter's updateElement; updateAll
 * uses it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeRefreshVisitor extends AbstractVisitor {
   private EdgePainter painter;

   EdgeRefreshVisitor(EdgePainter painter) {
      this.painter = painter;
   }

   @Override
   public final void visitEdge(Edge edge) {
      this.painter.updateElement(edge);
   }
}
