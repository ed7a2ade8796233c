package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * A press with Ctrl on a selected element: dragging moves the selection, a click without dragging
 * takes the element out of the selection.
 */
final class CtrlSelectionDrag extends DragAction {
    private final SelectTool tool;
    private final int index;
    private Point2D start;

    CtrlSelectionDrag(SelectTool tool, int index) {
        this.tool = tool;
        this.index = index;
    }

    @Override
    final void dragTo(Point2D point) {
        // The start is taken at the first drag event, not at the press, and the move is measured
        // from there.
        if (start == null) start = (Point2D) point.clone();
        moveBy(tool.view, selection(tool.view), start, point);
    }

    @Override
    final void release(MouseEvent event, Point2D point) {
        // A click without movement takes the pressed element out of the selection.
        if (hasMoved()) commitMove(tool.view);
        else tool.view.selection.selectElement(index, false);
    }
}
