package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Drag that moves a chart element up or down: a message, an update, a condition or the prechart,
 * whose sideways place their instance lines give. The release makes the move one undo step.
 */
class MessageMoveDrag extends DragAction {
    final SelectTool tool;
    final ArrayList<Element> elements = new ArrayList<>();
    /** Whether the elements move sideways too. */
    boolean sideways;
    private final Point2D start;
    private int[] from;
    private Object[] own;

    MessageMoveDrag(final SelectTool tool, final int index, final Point2D start) {
        super();
        this.tool = tool;
        this.start = start;
        elements.add((Element) tool.view.canvas.elementAt(index));
    }

    /** Where the element is at the start, x and y. */
    int[] position(Element element) {
        return new int[] {element.getX(), element.getY()};
    }

    private static Object local(Element element, String name) {
        Property p = element.getLocalProperty(name);
        return p == null ? null : p.getValue();
    }

    @Override
    final void dragTo(final Point2D point) {
        int n = elements.size();
        // Start positions are taken on the first drag step, not in the constructor, so a
        // subclass's fields (MessageLabelDrag's index) are set by then.
        if (from == null) {
            // Each element has two slots: x at 2k and y at 2k+1.
            from = new int[2 * n];
            own = new Object[2 * n];
            for (int k = 0; k < n; k++) {
                int[] p = position(elements.get(k));
                from[2 * k] = p[0];
                from[2 * k + 1] = p[1];
                // These are the local values, null when the element has no place of its own, and
                // release restores exactly these.
                own[2 * k] = local(elements.get(k), "x");
                own[2 * k + 1] = local(elements.get(k), "y");
            }
        }
        LscView view = tool.view;
        boolean snap = view.isSnapToGrid();
        // Both points are snapped, so the move is in whole grid steps and an element off the grid
        // stays off it by the same amount.
        int dx = (int) (snap ? view.snapValue(point.getX()) - view.snapValue(start.getX()) : point.getX() - start.getX());
        int dy = (int) (snap ? view.snapValue(point.getY()) - view.snapValue(start.getY()) : point.getY() - start.getY());
        for (int k = 0; k < n; k++) {
            if (sideways) {
                elements.get(k).setProperty("x", from[2 * k] + dx);
            }
            elements.get(k).setProperty("y", from[2 * k + 1] + dy);
        }
        view.canvas.setPointer(point.getX(), point.getY());
    }

    /** Puts the elements back and moves them again by commands. */
    @Override
    final void release(final MouseEvent event, final Point2D point) {
        // A press with no drag step changes nothing.
        if (from == null) {
            return;
        }
        ArrayList<Command> commands = new ArrayList<>();
        for (int k = 0; k < elements.size(); k++) {
            Element e = elements.get(k);
            if (sideways) {
                commands.add(new SetPropertyCommand(e, "x", e.getPropertyValue("x")));
                // Each command holds the dragged value. The element is first reset to its own
                // value, so executing the commands moves it from its original place.
                e.setProperty("x", own[2 * k]);
            }
            commands.add(new SetPropertyCommand(e, "y", e.getPropertyValue("y")));
            e.setProperty("y", own[2 * k + 1]);
        }
        // All the commands go in a single execute call.
        tool.view.template.getCommandManager().execute(commands.toArray(new Command[0]));
    }
}
