package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * A press on a selected element: dragging moves the selection, a click without dragging selects
 * that element alone.
 */
final class SelectionDrag extends DragAction {
    private final SelectTool tool;
    private final int index;
    private Point2D start;

    SelectionDrag(SelectTool tool, int index) {
        this.tool = tool;
        this.index = index;
    }

    @Override
    final void dragTo(Point2D point) {
        // The first drag point becomes the origin, and every later move is measured from it.
        if (start == null) start = (Point2D) point.clone();
        moveBy(tool.view, selection(tool.view), start, point);
        tool.view.canvas.setPointer(point.getX(), point.getY());
    }

    @Override
    final void release(MouseEvent event, Point2D point) {
        if (hasMoved()) {
            commitMove(tool.view);
        } else {
            // On a click without movement the rest of the selection is cleared, so only this
            // element stays selected.
            tool.view.selection.clear();
            tool.selectElement(index, true);
        }
    }
}
