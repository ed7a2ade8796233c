/*
 * Visitor that checks template layout and adds warning Problems to a list supplied by the caller.
 * For each template it clears its lists and lets the traversal fill them through the visit
 * callbacks. It then sorts locations and branch points with the owner's element order, reports
 * coincident neighbours and flags branch points near any location. Self-loop edges are checked as
 * each one is visited.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.io2.Problem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reports overlapping locations, branchpoints and self-loop edges as warnings
 */
final class LayoutOverlapChecker extends AbstractVisitor {

	private AppContext owner;
	private ArrayList locations = new ArrayList();
	private ArrayList branchPoints = new ArrayList();
	private ArrayList edges = new ArrayList();
	private ArrayList problems;

	LayoutOverlapChecker(AppContext owner, ArrayList problems) {
		this.owner = owner;
		this.problems = problems;
	}

	/**
	 * Only consecutive entries are compared, so coinciding elements are found when the sort places
	 * them next to each other; with (10,20),(10,20),(30,5) the second one gets one warning.
	 */
	private void reportOverlaps(ArrayList set, String message) {
		if (set.size() > 1) {
			Iterator iter = set.iterator();
			AbstractLocation loc1 = (AbstractLocation) iter.next();
			int x1 = loc1.getX();
			int y1 = loc1.getY();
			while (iter.hasNext()) {
				AbstractLocation loc = (AbstractLocation) iter.next();
				int x0 = x1;
				int y0 = y1;
				x1 = loc.getX();
				y1 = loc.getY();
				if ((x0 == x1) && (y0 == y1)) {
					problems.add(new Problem("warning", loc.getXPath(),
							message));
				}
			}
		}
	}

	@Override
	public final void visitTemplate(AbstractTemplate template) throws Exception {
		// Clearing first keeps elements of an earlier template out of this template's checks.
		locations.clear();
		branchPoints.clear();
		edges.clear();
		super.visitTemplate(template);

		locations.sort(owner.elementOrder);
		reportOverlaps(locations, "Location overlaps with another location");
		branchPoints.sort(owner.elementOrder);
		reportOverlaps(branchPoints,
				"Branchpoint overlaps with another branchpoint");

		for (Iterator it1 = branchPoints.iterator(); it1.hasNext();) {
			AbstractLocation bp = (AbstractLocation) it1.next();
			for (Iterator it2 = locations.iterator(); it2.hasNext();) {
				AbstractLocation loc = (AbstractLocation) it2.next();
				int x3 = loc.getX();
				int y3 = loc.getY();
				int x4 = bp.getX();
				int y4 = bp.getY();
				// closer than 12 units (squared distance below 144)
				if (((x3 - x4) * (x3 - x4) + (y3 - y4) * (y3 - y4)) < 144) {
					problems.add(new Problem("warning", bp.getXPath(),
							"Branchpoint overlaps with a location"));
				}
			}
		}
	}

	@Override
	public final void visitLocation(Location location) {
		locations.add(location);
	}

	@Override
	public final void visitBranchPoint(BranchPoint branchpoint) {
		branchPoints.add(branchpoint);
	}

	@Override
	public final void visitEdge(Edge edge) {
		AbstractLocation source = edge.getSource();
		AbstractLocation target = edge.getTarget();
		if (source == target) {
			int x = source.getX();
			int y = source.getY();
			Nail first = edge.getNails();
			// An edge without nails is never reported; one with nails is reported only if every
			// nail lies within 15 units of the location.
			boolean ok = (first != null);
			for (Nail n = first; ok && (n != null); n = (Nail) n
					.getNext()) {
				int x2 = n.getX();
				int y2 = n.getY();

				int wantedDistance = 15;

				// Example: source (100,100) and nail (110,110) give 200, within 225; nail
				// (112,110) gives 244, which clears ok and ends the loop.
				if ((x - x2) * (x - x2) + (y - y2) * (y - y2) > 
                                         wantedDistance * wantedDistance)
					ok = false;

			}

			if (ok) {
				problems.add(new Problem("warning", edge.getXPath(),
						"Edge overlaps with a location"));
			}
		}
	}
}
