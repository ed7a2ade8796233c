/*
 * Creates an edge as an InsertEdgeCommand that stays open as the tool's transaction. A press on a
 * location or branch point starts the command at the snapped point. Moves and drags then update
 * the loose end and highlight a valid target. A release in empty space adds a nail; a release with
 * a pan gesture in empty space commits to a new location, or a new branch point with Ctrl from a
 * Location; a release on a valid target commits to it. A right-button press cancels. Any commit or
 * cancel clears the transaction and calls activatePendingTool.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertEdgeCommand;
import com.talvitec.model.core2.Location;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * 
 * Tool for creating transitions.
 * 
 */
final class TransitionTool extends TransactionDragTool {

 /**
  * Kept as an LscView to reach the canvas and the grid-snapping methods.
  */
 private LscView editor;


 /**
  * 
  * Create a transition creation tool for the given <b>editor</b>.
  * 
  */
 TransitionTool(LscView editor) {
  super(editor);
  this.editor = editor;
 }


 @Override
 public final String toolName() {
  return "select-transition-tool";
 }


 /**
  * 
  * Whether the mouse is at a valid position.
  * 
  */
 private boolean isValidTarget(int index) {
  if (index >= 0) {
   // The type at the index must be a LabelKind; only a location or a branch point can be a target.
   switch (LabelKind.class.cast(editor.canvas.typeAt(index))) {
    case LOCATION:

     // Do not allow edge to target source location if it has no nails.
     if (editor.canvas.elementAt(index) == ((InsertEdgeCommand) transaction).getSource()) {
      if (!((InsertEdgeCommand) transaction).hasNails()) {
       return false;
      } else {
       return true;
      }
     } else {
      return true;
     }
    case BRANCH_POINT:

     // Do not allow edge from branch point to branch point.
     if (!(((InsertEdgeCommand) transaction).getSource() instanceof BranchPoint)) {
      return true;
     } else {
      return false;
     }
    default:
     return false;
   }
  }

  return false;
 }


 /**
  * 
  * Hightlight and update the position of the mouse
  * 
  */
 private void updateDragPosition(Point2D location) {
  // The hit test uses the raw mouse position; only the end point that follows is snapped.
  // Highlighting -1 clears any highlight.
  int index = editor.canvas.indexOfType(location.getX(), location.getY(), LabelKind.LOCATION, LabelKind.BRANCH_POINT);

  if (isValidTarget(index)) {
   editor.canvas.highlight(index);
  } else {
   editor.canvas.highlight(-1);
  }

  double x = location.getX();
  double y = location.getY();

  if (editor.isSnapToGrid()) {
   x = editor.snapValue(x);
   y = editor.snapValue(y);
  }

  transaction.move((int) x, (int) y);
 }


 /**
  * 
  * Highlight the node under the mouse or update the drag position.
  * 
  */
 @Override
 public final void onMouseMoved(Point2D location) {
  // With no edge in progress, the tool only highlights a possible source under the mouse.
  if (transaction == null) {
   int index = editor.canvas.indexOfType(location.getX(), location.getY(), LabelKind.LOCATION, LabelKind.BRANCH_POINT);
   editor.canvas.highlight(index);
  } else {
   updateDragPosition(location);
  }
 }


 /**
  * 
  * Start or cancel transaction.
  * 
  */
 @Override
 public final void onMousePressed(MouseEvent e, Point2D location) {
  if (transaction == null) {
   int index = editor.canvas.indexOfType(location.getX(), location.getY(), LabelKind.LOCATION, LabelKind.BRANCH_POINT);

   // A press outside any location or branch point starts nothing.
   if (index >= 0) {
    AbstractLocation source = (AbstractLocation) editor.canvas.elementAt(index);

    double x = location.getX();
    double y = location.getY();

    if (editor.isSnapToGrid()) {
     x = editor.snapValue(x);
     y = editor.snapValue(y);
    }

    transaction = new InsertEdgeCommand(source, (int) x, (int) y);
    // The source has been chosen, so its highlight is cleared.
    editor.canvas.highlight(-1);
   }
  } else {
   // While an edge is open, only a press with the right button down counts; it cancels the edge,
   // and other presses are ignored.
   if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0) {
    transaction.cancel();
    transaction = null;
    editor.activatePendingTool();
   }
  }
 }


 /**
  * 
  * Update position.
  * 
  */
 @Override
 public final void drag(MouseEvent e, Point2D location) {
  if (transaction != null) {
   updateDragPosition(location);
  }
 }


 /**
  * 
  * Add a nail or finish transaction.
  * 
  */
 @Override
 public final void finish(MouseEvent e, Point2D location) {
  if (this.transaction != null) {
   int index = editor.canvas.indexOfType(location.getX(), location.getY(), LabelKind.LOCATION, LabelKind.BRANCH_POINT);

   boolean pan = LscView.isPanGesture(e);

   double x = location.getX();
   double y = location.getY();

   if (editor.isSnapToGrid()) {
    x = editor.snapValue(x);
    y = editor.snapValue(y);
   }

   InsertEdgeCommand command = (InsertEdgeCommand) this.transaction;

   // Empty space without a pan gesture adds a nail and returns, so the edge stays open for more
   // nails or a target.
   if ((index == -1) && !pan) {
    command.addNail((int) x, (int) y);

    return;
   } else if ((index == -1) && pan) {
    // Ctrl ends the edge in a new branch point only when the source is a Location; otherwise a new
    // location is created at the snapped point.
    if (e.isControlDown() && (command.getSource() instanceof Location)) {
     command.commitBranchPoint((int) x, (int) y);
    } else {
     command.commitLocation((int) x, (int) y);
    }
   } else if (isValidTarget(index)) {
    // Reaching the commit requires isValidTarget, so self-loops without nails and
    // branch-point-to-branch-point edges never get here.
    command.commit((AbstractLocation) editor.canvas.elementAt(index));
   } else {

    // Invalid target: keep the transaction open.
    return;
   }

   // The transaction is cleared so the next press starts a new edge.
   this.transaction = null;
   editor.activatePendingTool();
  }
 }
}
