/*
 * Moves one instance line horizontally while the mouse drags, and commits the move on release. The
 * line is looked up on the canvas once, at construction.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Drag that moves an instance line sideways; what is anchored to it moves along.
 */
final class InstanceMoveDrag extends DragAction {
    private final SelectTool tool;
    private final Element line;
    private final Point2D start;

    InstanceMoveDrag(final SelectTool tool, final int index, final Point2D start) {
        super();
        this.tool = tool;
        this.line = (Element) tool.view.canvas.elementAt(index);
        this.start = start;
    }

    @Override
    final void dragTo(final Point2D point) {
        // The target keeps the press point's y, so only the horizontal offset from the press is
        // applied.
        moveBy(tool.view, List.of(line), start, new Point2D.Double(point.getX(), start.getY()));
        tool.view.canvas.setPointer(point.getX(), point.getY());
    }

    @Override
    final void release(final MouseEvent event, final Point2D point) {
        commitMove(tool.view);
    }
}
