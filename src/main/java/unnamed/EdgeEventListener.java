/*
 * Listens on an edge and passes each inserted or removed child node to the owner's nail add or
 * remove visitor, so nails among them are registered or dropped as the edge changes.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;

final class EdgeEventListener extends AbstractEventListener
{
  private NailListenerManager owner;

  EdgeEventListener(NailListenerManager d) {
	  this.owner = d;
  }

  public final void afterInsertion(Node p, Node n) {
	  n.acceptSafe(this.owner.nailAddVisitor);
  }

  public final void beforeRemoval(Node p, Node n) {
	  n.acceptSafe(this.owner.nailRemoveVisitor);
  }
}
