/*
 * Walks the points of an edge's drawn path: the source, then each nail in order, then the target.
 * start must be called first, then hasPoint and nextPoint are alternated until hasPoint returns
 * false, which happens once currentPoint becomes null. The first point is pulled from the source
 * centre towards the next point, and the last point is pulled out of the target towards the
 * previous point, so the path begins and ends away from the node centres.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;

import java.awt.geom.Point2D;

public final class EdgePathIterator implements Constants {
    private Edge edge;
    private Node nextNail;
    private Point2D currentPoint;
    private boolean targetReached;

    /**
     * Moves currentPoint dist units along the straight line towards pt, e.g. from (0,0) towards
     * (0,20) with dist 13 gives (0,13); if pt equals currentPoint nothing moves.
     */
    private void moveTowards(Point2D pt, int dist) {
        double dx = pt.getX() - currentPoint.getX();
        double dy = pt.getY() - currentPoint.getY();
        double dl;
        if ((dl = Math.sqrt(dx * dx + dy * dy)) > 0) {
            double s = dist / dl;
            currentPoint = new Point2D.Double(currentPoint.getX() + s * dx,
                    currentPoint.getY() + s * dy);
        }
    }

    /**
     * Branch points are pulled out by 6 units, every other location by 13.
     */
    private void moveOutOfNode(Point2D pt, AbstractLocation n) {
        if (n instanceof BranchPoint) {
            moveTowards(pt, 6);
        } else {
            moveTowards(pt, 13);
        }
    }

    /**
     * Resets all iteration state, so one iterator can be reused for several edges.
     */
    public final void start(Edge e) {
        AbstractLocation src = e.getSource(), trg = e.getTarget();
        edge = e;
        currentPoint = new Point2D.Float(src.getX(), src.getY());
        nextNail = e.getFirst();
        if (nextNail != null) {
            moveOutOfNode(new Point2D.Float(nextNail.getX(), nextNail.getY()), src);
        } else if (trg != null) {
            moveOutOfNode(new Point2D.Float(trg.getX(), trg.getY()), src);
        } else {
            // no points in the path
            currentPoint = null;
        }
        targetReached = false;
    }

    public final boolean hasPoint() {
        return currentPoint != null;
    }

    public final Point2D nextPoint() {
        Point2D pt = currentPoint;
        if (nextNail != null) {
            currentPoint = new Point2D.Float(nextNail.getX(), nextNail.getY());
            nextNail = nextNail.getNext();
        } else if (!targetReached) {
            AbstractLocation trg;
            targetReached = true;
            if ((trg = edge.getTarget()) != null) {
                currentPoint = new Point2D.Float(trg.getX(), trg.getY());
                moveOutOfNode(pt, trg);
            } else {
                currentPoint = null;
            }
        } else {
            currentPoint = null;
        }
        return pt;
    }
}
