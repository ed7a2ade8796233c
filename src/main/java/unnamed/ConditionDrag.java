package unnamed;

import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.Update;

import java.awt.geom.Point2D;

/**
 * Drag that moves a condition up or down together with the update tied to it.
 */
final class ConditionDrag extends MessageMoveDrag {
    ConditionDrag(final SelectTool tool, final int index, final Point2D start) {
        super(tool, index, start);
        // The update tied to the first dragged element joins the drag so both move together;
        // without one the condition moves alone.
        Update update = ((ElementView) tool.view.canvas).getUpdateOf((Node) elements.get(0));
        if (update != null) {
            elements.add(update);
        }
    }
}
