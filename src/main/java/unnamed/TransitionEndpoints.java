/*
 * Picks the end elements of an edge. tailElement gives the target, or the last nail when no target
 * is set; headElement gives the last nail, or the source when the edge has no nails.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

public final class TransitionEndpoints extends AbstractEdgeArrow {
   @Override
   protected final Element tailElement(Edge edge) {
      AbstractLocation target;
      return (Element)((target = edge.getTarget()) == null ? edge.getLast() : target);
   }

   @Override
   protected final Element headElement(Edge edge) {
      Node lastNail;
      return (Element)((lastNail = edge.getLast()) == null ? edge.getSource() : lastNail);
   }
}
