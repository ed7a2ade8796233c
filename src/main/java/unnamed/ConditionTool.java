/*
 * Inserts a condition anchored to an instance line in two steps. A press over an instance line
 * prepares the insert, and the following release commits it if the pointer is still over an
 * instance line, or cancels it otherwise. A right-button press while an insert is pending also
 * cancels it. In each of these three outcomes the view then switches to its pending tool. Mouse
 * moves highlight whichever instance line is under the pointer.
 */
package unnamed;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class ConditionTool extends TransactionDragTool {
    private LscView editor;

    public ConditionTool (LscView editor) {
        super(editor);
        this.editor = editor;
    }

    @Override
    public final String getName () {
        return "select-condition-tool";
    }

    @Override
    public final void mouseMoved (Point2D point) {
        // Only instance lines are looked up, so hovering over other elements passes their
        // non-match index to highlight.
        int index = editor.canvas.indexAt(point.getX(), point.getY(), LscElementType.INSTANCE);
        editor.canvas.highlight(index);
    }

    @Override
    public final void mousePressed (MouseEvent ev, Point2D point) {
        // A press starts a new insert only when none is pending.
        if (transaction == null) {
            int i = editor.canvas.indexAt(point.getX(), point.getY(), LscElementType.INSTANCE);
            
            // A negative index means no instance line was hit, and the press does nothing.
            if (i >= 0) {
                InstanceLine line = (InstanceLine) editor.canvas.elementAt(i);
                double y = point.getY();
                if (editor.isSnapToGrid()) {
                    y = editor.snapValue(y);
                }
                Condition condition = ((LscTemplate) editor.template).createCondition();
                // Only y is set, because the condition takes its horizontal place from the
                // instance line it is anchored to.
                condition.setProperty("y", (int) y);
            
                transaction = new InsertAnchoredElementCommand(line, condition);
                 
                editor.canvas.highlight(i);
            }
        } else if ((ev.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            transaction.cancel();
            transaction = null;
            editor.activatePendingTool();
        }
    }

    @Override
    public final void mouseReleased (MouseEvent ev, Point2D point) {
        if (transaction == null) {
            return;
        }

        int index = editor.canvas.indexAt(point.getX(), point.getY(), LscElementType.INSTANCE);
        // Releasing over any instance line commits, even one other than the line pressed on, since
        // the command was built for the pressed line.
        if (index >= 0) {
            transaction.commit();
        } else {
            transaction.cancel();
        }
        // Clearing the field lets the next press start a fresh insert.
        transaction = null;
        editor.activatePendingTool();
    }

}
