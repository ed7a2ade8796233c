/*
 * Visitor that asks the owning manager to refresh each visited nail; all other nodes fall through
 * to the base visitor.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailUpdateVisitor extends AbstractVisitor
{
  private NailListenerManager owner;

  NailUpdateVisitor(NailListenerManager d) {
	  this.owner = d;
  }

  public final void visitNail(Nail n) {
	  this.owner.updateNail(n);
  }
}
