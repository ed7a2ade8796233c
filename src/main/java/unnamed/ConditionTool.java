package unnamed;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class ConditionTool extends TransactionDragTool {
    private LscView editor3;

    public ConditionTool (LscView editor3) {
        super(editor3);
        this.editor3 = editor3;
    }

    @Override
    public final String getName () {
        return "select-condition-tool";
    }

    @Override
    public final void mouseMoved (Point2D point) {
        int index = editor3.canvas.indexAt(point.getX(), point.getY(), LscElementType.INSTANCE);
        editor3.canvas.highlight(index);
    }

    @Override
    public final void mousePressed (MouseEvent ev, Point2D point) {
        // The first press on an instance line starts inserting a condition at the pointer's y,
        // snapped if enabled; a press off any line does nothing.
        if (transaction == null) {
            int i = editor3.canvas.indexAt(point.getX(), point.getY(), LscElementType.INSTANCE);
            
            if (i >= 0) {
                InstanceLine line = (InstanceLine) editor3.canvas.elementAt(i);
                double y = point.getY();
                if (editor3.isSnapToGrid()) {
                    y = editor3.snapValue(y);
                }
                Condition condition = ((LscTemplate) editor3.template).createCondition();
                condition.setProperty("y", (int) y);
            
                transaction = new InsertAnchoredElementCommand(line, condition);
                 
                editor3.canvas.highlight(i);
            }
        } else if ((ev.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            transaction.cancel();
            transaction = null;
            editor3.activatePendingTool();
        }
    }

    @Override
    public final void mouseReleased (MouseEvent ev, Point2D point) {
        if (transaction == null) {
            return;
        }

        int index = editor3.canvas.indexAt(point.getX(), point.getY(), LscElementType.INSTANCE);
        // The condition is kept only if released over an instance line. Either way the transaction
        // ends and the pending or select tool is restored.
        if (index >= 0) {
            transaction.commit();
        } else {
            transaction.cancel();
        }
        transaction = null;
        editor3.activatePendingTool();
    }

}
