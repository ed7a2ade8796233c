/*
 * Listener on nails and their coordinate properties. A property change passes the changed
 * property's parent element to updateEdge, and children that are inserted or removed are added or
 * removed as nails.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NailEventListener extends AbstractEventListener
{
  private NailListenerManager owner;

  NailEventListener(NailListenerManager d) {
	  this.owner = d;
  }

  public final void propertyChanged(Property p, String n, Object o, Object v) {
    Element parent = p.getParent();
    this.owner.updateEdge(parent);
  }

  public final void afterInsertion(Node p, Node n) {
	  // The cast assumes that only nails are inserted under the nodes this listener watches; any
	  // other node throws ClassCastException.
	  this.owner.addNail((Nail)n);
  }

  public final void beforeRemoval(Node p, Node n) {
	  this.owner.removeNail((Nail)n);
  }
}
