/*
 * Visitor that passes each visited location to the owning layer's removeLocation; other node types
 * fall through to the base visitor.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationRemoveVisitor extends AbstractVisitor
{
  private DiagramLayer owner;

  LocationRemoveVisitor(DiagramLayer bz1) {
	  this.owner = bz1;
  }

  public final void visitLocation(Location l) {
	  this.owner.removeLocation(l);
  }
}
