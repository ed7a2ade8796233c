package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Drag that moves the text of a message to a place of its own.
 */
final class MessageLabelDrag extends MessageMoveDrag {
    private final int index;

    MessageLabelDrag(final SelectTool tool, final int index, final Point2D start) {
        super(tool, index, start);
        this.index = index;
        // A label moves both ways, unlike a message.
        sideways = true;
    }

    /** A label without a place of its own starts where it is shown. */
    @Override
    final int[] position(Element element) {
        Rectangle2D box = tool.view.canvas.model.box(index);
        // The renderer pads the box by 1 pixel on each side, so +1 gives back the text's own
        // corner.
        return new int[] {(int) box.getX() + 1, (int) box.getY() + 1};
    }
}
