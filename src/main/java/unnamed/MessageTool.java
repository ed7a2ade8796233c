package unnamed;

import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool that draws messages: a press on an instance line starts a message from it at the pointer's
 * height, dragging draws it, and the release on an instance line makes that line its target.
 * Released elsewhere, the message is dropped.
 */
public final class MessageTool extends TransactionDragTool {
    private final LscView view;
    private Message message;

    public MessageTool(LscView view) {
        super(view);
        this.view = view;
    }

    @Override
    public final String getName() {
        return "select-message-tool";
    }

    private int lineAt(Point2D point) {
        return view.canvas.indexAtType(point.getX(), point.getY(), LscElementType.INSTANCE);
    }

    @Override
    public final void mouseMoved(Point2D point) {
        view.canvas.highlight(lineAt(point));
    }

    @Override
    public final void mousePressed(MouseEvent e, Point2D point) {
        // With no message under way, a press starts one only on an instance line; elsewhere it
        // does nothing.
        if (transaction == null) {
            int i = lineAt(point);
            if (i >= 0) {
                message = ((LscTemplate) view.template).createMessage();
                message.getAnchors().add((InstanceLine) view.canvas.elementAt(i));
                message.setProperty("x", (int) point.getX());
                // Only y is snapped. x is just the loose end and is cleared on release.
                message.setProperty("y", (int) (view.isSnapToGrid() ? view.snapValue(point.getY()) : point.getY()));
                transaction = new InsertElementCommand(view.template.getCommandManager(), view.template, null, message);
            }
        } else if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            cancel();
            view.activatePendingTool();
        }
    }

    @Override
    public final void drag(MouseEvent e, Point2D point) {
        super.drag(e, point);
        view.canvas.highlight(lineAt(point));
    }

    @Override
    public final void mouseReleased(MouseEvent e, Point2D point) {
        if (transaction == null) {
            return;
        }
        int i = lineAt(point);
        // Releasing on the source's own line gives a message to itself, which is drawn as a loop.
        if (i >= 0) {
            // the loose end gives way to the target
            message.getAnchors().add((InstanceLine) view.canvas.elementAt(i));
            // With x null, the renderer takes the target's x.
            message.setProperty("x", null);
            transaction.commit();
        } else {
            transaction.cancel();
        }
        // Either way, the tool gives way to the pending one.
        transaction = null;
        view.activatePendingTool();
    }
}
