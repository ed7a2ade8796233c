/*
 * Places a new branch point where the user single-clicks. The clicked point, snapped to the grid
 * when the view has snapping on, becomes the point's integer x and y. An insert command for it is
 * stored as the pending transaction, and the new element is then selected on the canvas.
 */
package unnamed;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class BranchPointTool extends TransactionDragTool {
    private LscView editor;

    BranchPointTool (LscView editor) {
        super(editor);
        this.editor = editor;
    }

    @Override
    public final String getName () {
        return "select-branching-point-tool";
    }

    @Override
    public final void cancel() {}

    @Override
    public final void mousePressed (MouseEvent ev, Point2D point) {
        // Double and triple clicks are ignored, so one click creates exactly one branch point.
        if (ev.getClickCount() != 1) {
            return;
        }

        double x = point.getX();
        double y = point.getY();
        if (editor.isSnapToGrid()) {
            x = editor.snapValue(x);
            y = editor.snapValue(y);
        } 
        
        BranchPoint branch = ((Template) editor.template).createBranchPoint();
        // The cast to int truncates toward zero, so 12.9 is stored as 12; after snapping, the
        // value is already a grid multiple.
        branch.setProperty("x", (int) x);
        branch.setProperty("y", (int) y);
        
        // The command is only stored in the inherited transaction field; this method neither
        // commits nor cancels it.
        transaction = new InsertElementCommand(editor.template.getCommandManager(), editor.template, null, branch);

        editor.selection.selectElement(editor.canvas.indexOf(branch, LabelKind.BRANCH_POINT));
    }

}
