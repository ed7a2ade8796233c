/*
 * Adds a nail to a transition edge with a single click. The press finds the edge under the
 * pointer, walks it as a chain from its source through its nodes to its target, and picks the
 * segment nearest to the point. It then clones the edge's nail prototype and inserts it through
 * InsertNail, whose move places it as the drag goes on.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Tool that puts a nail on the edge where the mouse is pressed, into the segment nearest to the
 * point; dragging places it, release commits.
 */
final class NailTool extends TransactionDragTool {
    private final LscView view;

    NailTool(LscView view) {
        super(view);
        this.view = view;
    }

    @Override
    public final String getName() {
        return "select-nail-tool";
    }

    @Override
    public final void mouseMoved(Point2D point) {
        // The highlight follows the pointer only while no nail is being placed.
        if (isIdle()) view.canvas.highlight(view.canvas.indexAtType(point.getX(), point.getY(), LabelKind.TRANSITION));
    }

    @Override
    public final void mousePressed(MouseEvent event, Point2D point) {
        // Double clicks, and presses while a transaction is open, do nothing.
        if (event.getClickCount() != 1 || !isIdle()) return;
        int index = view.canvas.indexAtType(point.getX(), point.getY(), LabelKind.TRANSITION);
        if (index < 0) return;
        Edge edge = (Edge) view.canvas.elementAt(index);
        // the nail goes before the end of the nearest segment
        Element from = edge.getSource();
        Node before = null;
        double best = Double.MAX_VALUE;
        // Each pass measures the segment from the previous point to n, or to the target when n is
        // null. For an edge with one nail N that is source to N, then N to target, and before
        // stays null when that last segment is nearest.
        for (Node n = edge.getFirst(); ; n = n.getNext()) {
            Element to = n != null ? n : edge.getTarget();
            double d = Line2D.ptSegDistSq(from.getX(), from.getY(), to.getX(), to.getY(), point.getX(), point.getY());
            // Strict comparison, so on a tie the earlier segment wins.
            if (d < best) {
                best = d;
                before = n;
            }
            if (n == null) break;
            from = n;
        }
        try {
            // Cloning the prototype gives each click its own nail; a prototype that cannot be
            // cloned ends the press with an unchecked exception.
            Nail nail = (Nail) ((Element) edge.getPropertyValue("#nail")).clone();
            transaction = new InsertNail(edge, nail, before);
            drag(event, point);
            view.canvas.highlight(-1);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inserts the nail at once; move places it. */
    private static final class InsertNail extends AbstractTransaction {
        private final Edge edge;
        private final Nail nail;
        private final Node before;

        InsertNail(Edge edge, Nail nail, Node before) {
            super(edge.getCommandManager());
            this.edge = edge;
            this.nail = nail;
            this.before = before;
            execute();
        }

        @Override
        public void move(int x, int y) {
            nail.setProperty("x", x);
            nail.setProperty("y", y);
        }

        @Override
        protected void execute() {
            // The parent check lets execute run again after undo without inserting the nail twice.
            if (nail.getParent() != edge) edge.insert(nail, before);
        }

        @Override
        protected void undo() {
            edge.remove(nail);
        }

        @Override
        public Element getModifiedElement() {
            return nail;
        }
    }
}
