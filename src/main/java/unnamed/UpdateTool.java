/*
 * Creates an Update anchored on an instance line. A press on a condition or an instance line
 * builds an Update at the snapped y and wraps it in an InsertAnchoredElementCommand held as the
 * transaction. A release over an update or an instance line commits it, and a release anywhere
 * else cancels it; a right-button press also cancels. After a commit or cancel, the transaction is
 * cleared and activatePendingTool is called.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Update;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * 
 * Tool to create Updates.
 * 
 */
public final class UpdateTool extends TransactionDragTool {

 private LscView editor;


 /**
  * 
  * Create an update creation tool for the given <i>editor</i>.
  * 
  */
 public UpdateTool(LscView editor) {
  super(editor);
  this.editor = editor;
 }


 @Override
 public final String toolName() {
  return "select-update-tool";
 }


 /**
  * 
  * Start or cancel transaction.
  * 
  */
 @Override
 public final void onMousePressed(MouseEvent e, Point2D location) {
  if (transaction == null) {
   int index = editor.canvas.indexOfType(location.getX(), location.getY(), LscElementType.CONDITION, LscElementType.INSTANCE);

   if (index >= 0) {
    Element element = (Element) editor.canvas.elementAt(index);

    // Only y is snapped and stored; the click's x position is not stored on the update.
    double y = location.getY();

    if (editor.isSnapToGrid()) {
     y = editor.snapValue(y);
    }

    Condition anchorToCondition = null;
    InstanceLine anchor;

    if (element instanceof InstanceLine) {
     anchor = (InstanceLine) element;
    } else {
     // On a condition, the update is anchored to the condition's instance line nearest the click
     // and is also linked to the condition itself.
     anchor = LscView.nearestInstanceLine((AnchoredElement) element, location);
     anchorToCondition = (Condition) element;
    }

    // The editor's template must be an LscTemplate for the update to be created.
    Update update = ((LscTemplate) editor.template).createUpdate();

    // Connect the update to a condition.
    update.setAnchoredToCondition(anchorToCondition);

    // Set y-coordinate.
    update.setProperty("y", (int) y);
    this.transaction = new InsertAnchoredElementCommand(anchor, update);
    editor.canvas.highlight(index);
   }
  } else {
   if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0) {
    this.transaction.cancel();
    this.transaction = null;
    editor.activatePendingTool();
   }
  }
 }


 /**
  * 
  * Hightlight.
  * 
  */
 @Override
 public final void onMouseMoved(Point2D point) {
  // Highlighting runs whether or not an update is in progress.
  int index = editor.canvas.indexOfType(point.getX(), point.getY(), LscElementType.CONDITION, LscElementType.INSTANCE);
  editor.canvas.highlight(index);
 }


 /**
  * 
  * Finish transaction.
  * 
  */
 @Override
 public final void finish(MouseEvent e, Point2D location) {
  if (this.transaction != null) {
   // The release test looks for an update or an instance line, unlike the press, which looks for a
   // condition or an instance line.
   int index = editor.canvas.indexOfType(location.getX(), location.getY(), LscElementType.UPDATE, LscElementType.INSTANCE);

   if (index >= 0) {
    this.transaction.commit();
   } else {
    this.transaction.cancel();
   }

   this.transaction = null;
   editor.activatePendingTool();
  }
 }

}
