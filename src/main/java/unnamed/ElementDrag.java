/*
 * On each drag step, moves the pressed element and the current selection by the pointer's offset
 * from the press point, then commits the move on release. The press point is copied, so every step
 * measures from the same origin.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Drags an element, together with the rest of the selection when it is selected.
 */
final class ElementDrag extends DragAction {
    private final SelectTool tool;
    private final int index;
    private final Point2D start;

    ElementDrag(SelectTool tool, int index, Point2D start) {
        this.tool = tool;
        this.index = index;
        this.start = (Point2D) start.clone();
    }

    @Override
    final void dragTo(Point2D point) {
        ArrayList<Element> elements = selection(tool.view);
        // The pressed element is added even when it is not selected, so a lone unselected element
        // still moves.
        elements.add((Element) tool.view.canvas.elementAt(index));
        moveBy(tool.view, elements, start, point);
        tool.view.canvas.setPointer(point.getX(), point.getY());
    }

    @Override
    final void release(MouseEvent event, Point2D point) {
        commitMove(tool.view);
    }
}
