/*
 * Builds a prechart inside an insert command that stays open from press to release, then commits
 * or cancels it. The press records the snapped start point and creates a zero-height prechart, but
 * only if the canvas shows none. Each drag rebuilds the anchors and vertical extent from that
 * start and the pointer, then repaints. The prechart and start fields are shared by the three
 * handlers and mean something only while the inherited transaction is set. A right-button press
 * during a drag cancels it and hands control back to the pending tool.
 */
package unnamed;

import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool that draws the prechart of a chart, which has one at most: dragging spans it from the press
 * to the pointer, over the instance lines in between, and the release keeps it if it covers any.
 */
public final class PrechartTool extends TransactionDragTool {
    private final LscView view;
    private Prechart prechart;
    private double startX, startY;

    public PrechartTool(LscView view) {
        super(view);
        this.view = view;
    }

    @Override
    public final String getName() {
        return "select-prechart-tool";
    }

    private double snap(double value) {
        return view.isSnapToGrid() ? view.snapValue(value) : value;
    }

    @Override
    public final void mousePressed(MouseEvent e, Point2D point) {
        // A press with no open command while a prechart already exists does nothing, so a chart
        // never gets a second one.
        if (transaction == null) {
            if (((ElementView) view.canvas).getPrechart() == null) {
                startX = snap(point.getX());
                startY = snap(point.getY());
                prechart = ((LscTemplate) view.template).createPrechart();
                prechart.setProperty("y", (int) startY);
                prechart.setProperty("height", 0);
                transaction = new InsertElementCommand(view.template.getCommandManager(), view.template, null, prechart);
            }
        } else if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            cancel();
            view.activatePendingTool();
        }
    }

    @Override
    public final void drag(MouseEvent e, Point2D point) {
        if (transaction != null) {
            double x = snap(point.getX()), y = snap(point.getY());
            double left = Math.min(startX, x), right = Math.max(startX, x);
            // Anchors are rebuilt from scratch on each drag, so a line the span no longer reaches
            // drops out: a start x of 100 and a pointer at 40 give the span 40 to 100, which
            // anchors a line at 70.
            prechart.getAnchors().clear();
            ChartListener.each(view.template, InstanceLine.class, line -> {
                if (line.getX() >= left && line.getX() <= right) {
                    prechart.getAnchors().add(line);
                }
            });
            // The minimum and the absolute difference let the drag go upward: start y 50 and
            // pointer y 20 give y 20 and height 30.
            prechart.setProperty("y", (int) Math.min(startY, y));
            prechart.setProperty("height", (int) Math.abs(y - startY));
            ((ElementView) view.canvas).populatePrechart(view.template);
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e, Point2D point) {
        if (transaction == null) {
            return;
        }
        // Only a prechart that anchors a line and has some height is committed.
        if (!prechart.getAnchors().isEmpty() && (Integer) prechart.getPropertyValue("height") > 0) {
            transaction.commit();
        } else {
            transaction.cancel();
        }
        // Clearing it lets the next press start a new prechart.
        transaction = null;
        view.activatePendingTool();
    }
}
