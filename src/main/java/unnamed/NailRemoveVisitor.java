/*
 * Visitor that unregisters each visited nail from the owning manager; all other nodes fall through
 * to the base visitor.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailRemoveVisitor extends AbstractVisitor
{
  private NailListenerManager owner;

  NailRemoveVisitor(NailListenerManager d) {
	  this.owner = d;
  }

  public final void visitNail(Nail n) {
	  this.owner.removeNail(n);
  }
}
