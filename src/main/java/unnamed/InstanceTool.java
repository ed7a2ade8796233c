package unnamed;

import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool that adds instance lines: a press puts a new line at the pointer's x, dragging moves it
 * sideways, and the release keeps it.
 */
public final class InstanceTool extends TransactionDragTool {
    private final LscView view;

    public InstanceTool(LscView view) {
        super(view);
        this.view = view;
    }

    @Override
    public final String getName() {
        return "select-instance-tool";
    }

    @Override
    public final void mousePressed(MouseEvent e, Point2D point) {
        // Only the first press creates a line. While a line is open, a right-button press cancels
        // it and returns to the tool that was active before.
        if (transaction == null) {
            InstanceLine line = ((LscTemplate) view.template).createInstanceLine();
            // Snapped or not, x is cut to an int; e.g. 12.7 becomes 12.
            line.setProperty("x", (int) (view.isSnapToGrid() ? view.snapValue(point.getX()) : point.getX()));
            // The line is not inserted yet; the command is kept as the open transaction.
            transaction = new InsertElementCommand(view.template.getCommandManager(), view.template, null, line);
        } else if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            cancel();
            view.activatePendingTool();
        }
    }

    /** The line keeps its head at the top of the chart. */
    @Override
    public final void drag(MouseEvent e, Point2D point) {
        super.drag(e, new Point2D.Double(point.getX(), 0));
    }
}
