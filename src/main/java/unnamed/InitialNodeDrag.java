/*
 * While dragging, the location or branch point under the pointer is highlighted. On release, the
 * end chosen by the handle's kind is moved there through an undoable command. The index given at
 * construction points at the START or END handle of the edge on the canvas, and elementAt on that
 * index yields the edge itself.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Drags the start or end handle of an edge onto another location or branch point, which becomes
 * the edge's source or target.
 */
final class InitialNodeDrag extends DragAction {
    private final SelectTool tool;
    private final int index;

    InitialNodeDrag(SelectTool tool, int index) {
        this.tool = tool;
        this.index = index;
    }

    private int nodeAt(Point2D point) {
        // Negative when no location or branch point lies under the point.
        return tool.view.canvas.indexOfType(point.getX(), point.getY(), LabelKind.LOCATION, LabelKind.BRANCH_POINT);
    }

    @Override
    final void dragTo(Point2D point) {
        tool.view.canvas.setHighlight(nodeAt(point));
        tool.view.canvas.setPointer(point.getX(), point.getY());
    }

    @Override
    final void release(MouseEvent event, Point2D point) {
        DiagramCanvas canvas = tool.view.canvas;
        int node = nodeAt(point);
        // The highlight is cleared before any early return, so a drop that changes nothing leaves
        // no node marked.
        canvas.setHighlight(-1);
        if (node < 0) return;
        Edge edge = (Edge) canvas.elementAt(index);
        // The START handle moves the source; any other handle moves the target.
        boolean source = canvas.typeAt(index) == LabelKind.START;
        AbstractLocation end = (AbstractLocation) canvas.elementAt(node);
        AbstractLocation other = source ? edge.getTarget() : edge.getSource();
        // edges between two branch points are not allowed
        if (end == (source ? edge.getSource() : edge.getTarget()) || end instanceof BranchPoint && other instanceof BranchPoint) return;
        edge.getCommandManager().execute(new EndCommand(edge, source, end));
    }

    /** Sets the source or the target of an edge. */
    private static final class EndCommand extends Command {
        private final Edge edge;
        private final boolean source;
        private final AbstractLocation end;
        private AbstractLocation old;

        EndCommand(Edge edge, boolean source, AbstractLocation end) {
            this.edge = edge;
            this.source = source;
            this.end = end;
        }

        private void set(AbstractLocation location) {
            if (source) edge.setSource(location);
            else edge.setTarget(location);
        }

        @Override
        protected void execute() {
            // The old end is read when the command runs rather than when it is built, so undo
            // restores the end the edge had at that moment.
            old = source ? edge.getSource() : edge.getTarget();
            set(end);
        }

        @Override
        protected void undo() {
            set(old);
        }

        @Override
        public Element getModifiedElement() {
            return edge;
        }
    }
}
