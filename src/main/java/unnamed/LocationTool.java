/*
 * On a single press while the tool is idle, creates a location at the pointer, snapped to the grid
 * when snapping is on. It holds the location in an insert command as the tool's transaction and
 * selects it on the canvas.
 */
package unnamed;

import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool that puts a location where the mouse is pressed; dragging places it, release commits.
 */
final class LocationTool extends TransactionDragTool {
    private final LscView view;

    LocationTool(LscView view) {
        super(view);
        this.view = view;
    }

    @Override
    public final String getName() {
        return "select-location-tool";
    }

    @Override
    public final void mousePressed(MouseEvent event, Point2D point) {
        // Double clicks and presses while the tool is not idle are ignored, so one press starts at
        // most one location.
        if (event.getClickCount() != 1 || !isIdle()) return;
        double x = point.getX(), y = point.getY();
        if (view.isSnapToGrid()) {
            x = view.snapValue(x);
            y = view.snapValue(y);
        }
        Location location = ((Template) view.template).createLocation();
        location.setProperty("x", (int) x);
        location.setProperty("y", (int) y);
        transaction = new InsertElementCommand(view.template.getCommandManager(), view.template, null, location);
        view.selection.selectElement(view.canvas.indexOf(location, LabelKind.LOCATION));
    }
}
