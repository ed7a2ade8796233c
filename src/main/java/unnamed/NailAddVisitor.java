/*
 * Visitor that registers each visited nail with the owning manager; all other nodes fall through
 * to the base visitor.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailAddVisitor extends AbstractVisitor
{
  private NailListenerManager owner;

  NailAddVisitor(NailListenerManager d) {
	  this.owner = d;
  }

  public final void visitNail(Nail n) {
	  this.owner.addNail(n);
  }
}
