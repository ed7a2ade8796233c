/*
 * Visitor that adds one to the owning diagram's traceCount per location visited; countLocations
 * zeroes it first and reads it afterwards.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationCounter extends AbstractVisitor {
    private TemplateDiagram owner;

    LocationCounter(TemplateDiagram d) {
        owner = d;
    }

    @Override
    public final void visitLocation(Location lhs) {
        owner.traceCount += 1;
    }
}
