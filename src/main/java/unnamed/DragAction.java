package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A mouse drag begun by the select tool. Moving elements: the positions change while dragging,
 * and commitMove makes the whole move one undo step.
 */
abstract class DragAction {
    /**
     * One pair per moved element: element k started at start[2k], start[2k + 1].
     */
    private Element[] moved;
    private int[] start;

    abstract void dragTo(Point2D point);

    abstract void release(MouseEvent event, Point2D point);

    /** Moves those of the elements that have a position of their own by the distance from one point to the other. */
    final void moveBy(LscView view, Collection<Element> elements, Point2D from, Point2D to) {
        // The start positions are taken on the first call only. Every later call offsets from
        // them, so successive drags do not add up.
        if (moved == null) {
            ArrayList<Element> positioned = new ArrayList<>();
            for (Element e : elements)
                if (e.getPropertyValue("x") instanceof Number && !positioned.contains(e)) positioned.add(e);
            moved = positioned.toArray(new Element[0]);
            start = new int[2 * moved.length];
            for (int k = 0; k < moved.length; k++) {
                start[2 * k] = moved[k].getX();
                start[2 * k + 1] = moved[k].getY();
            }
        }
        boolean snap = view.isSnapToGrid();
        // With snapping, the snapped points are subtracted, so the move is whole grid steps. The
        // cast truncates toward zero.
        int dx = (int) (snap ? view.snapValue(to.getX()) - view.snapValue(from.getX()) : to.getX() - from.getX());
        int dy = (int) (snap ? view.snapValue(to.getY()) - view.snapValue(from.getY()) : to.getY() - from.getY());
        for (int k = 0; k < moved.length; k++) {
            moved[k].setProperty("x", start[2 * k] + dx);
            moved[k].setProperty("y", start[2 * k + 1] + dy);
        }
    }

    final boolean hasMoved() {
        return moved != null;
    }

    /** Puts the elements back and moves them again by commands, as one undo step. */
    final void commitMove(LscView view) {
        // With nothing moved or no template, the dragged positions stay and no undo step is made.
        if (moved == null || view.template == null) return;
        Command[] commands = new Command[2 * moved.length];
        for (int k = 0; k < moved.length; k++) {
            // Reads the final position, then puts the start back, so that executing the commands
            // makes the change and undoing them restores the start.
            int x = moved[k].getX(), y = moved[k].getY();
            moved[k].setProperty("x", start[2 * k]);
            moved[k].setProperty("y", start[2 * k + 1]);
            commands[2 * k] = new SetPropertyCommand(moved[k], "x", x);
            commands[2 * k + 1] = new SetPropertyCommand(moved[k], "y", y);
        }
        // One execute with all the commands makes the whole move a single undo step.
        view.template.getCommandManager().execute(commands);
    }

    /** The selected elements of the view's canvas. */
    static ArrayList<Element> selection(LscView view) {
        ArrayList<Element> elements = new ArrayList<>();
        // Indices are those of the canvas model; only the selected ones are taken.
        for (int i = 0; i < view.canvas.model.count; i++)
            if (view.selection.isSelected(i)) elements.add((Element) view.canvas.elementAt(i));
        return elements;
    }
}
