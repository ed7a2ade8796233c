/*
 * Registers each edge the template traversal visits with the painter through addElement; addAll
 * uses it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeUpdateVisitor extends AbstractVisitor {
   private EdgePainter painter;

   EdgeUpdateVisitor(EdgePainter painter) {
      this.painter = painter;
   }

   @Override
   public final void visitEdge(Edge edge) {
      this.painter.addElement(edge);
   }
}
