/*
 * The end to move is stored as an index into the message's anchor list: 0 for the source and 1 for
 * the target. On release, that entry is replaced through a command that keeps the previous line,
 * so the change can be undone.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Drag that moves an end of a message, its source or its target, to the instance line it is
 * released on. The line under the pointer is highlighted meanwhile.
 */
final class MessageEndpointDrag extends DragAction {
    private final SelectTool tool;
    private final Message message;
    private final int end;

    MessageEndpointDrag(final SelectTool tool, final int index, final boolean source) {
        super();
        this.tool = tool;
        this.message = (Message) tool.view.canvas.elementAt(index);
        this.end = source ? 0 : 1;
    }

    private int lineAt(final Point2D point) {
        // Negative when no instance line lies under the point.
        return tool.view.canvas.indexAtType(point.getX(), point.getY(), LscElementType.INSTANCE);
    }

    @Override
    final void dragTo(final Point2D point) {
        tool.view.canvas.setHighlight(lineAt(point));
        tool.view.canvas.setPointer(point.getX(), point.getY());
    }

    @Override
    final void release(final MouseEvent event, final Point2D point) {
        int index = lineAt(point);
        // The current line is captured before the command is built, so undo can put it back.
        InstanceLine old = message.getAnchors().get(end);
        // Releasing over empty space, or over the line this end already has, changes nothing.
        if (index < 0 || tool.view.canvas.elementAt(index) == old) {
            return;
        }
        InstanceLine line = (InstanceLine) tool.view.canvas.elementAt(index);
        tool.view.template.getCommandManager().execute(new Command() {
            @Override
            protected void execute() {
                message.getAnchors().set(end, line);
            }

            @Override
            protected void undo() {
                message.getAnchors().set(end, old);
            }

            @Override
            public Element getModifiedElement() {
                return message;
            }
        });
    }
}
