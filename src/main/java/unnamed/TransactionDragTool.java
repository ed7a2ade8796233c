/*
 * A drag tool built around one model transaction that a subclass sets. While the transaction
 * exists, drag moves it to the pointer, snapping to the grid when the editor asks for it. finish
 * commits it, clears the editor's selection and activates the pending tool, while cancel aborts
 * it. With a null transaction the tool counts as idle, and cancel, drag and finish do nothing.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTransaction;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public abstract class TransactionDragTool extends Tool {
  protected AbstractTransaction transaction;
  private LscView editor;

  public TransactionDragTool(LscView lscView) {
    super();
    editor = lscView;
  }

  @Override
  public final boolean isIdle() {
    return (transaction == null);
  }

  @Override
  public final void resetEditor() {
	  editor.selection.clear();
  }

  @Override
  public void cancel() {
    if (transaction != null) {
      transaction.cancel();
      // Clearing the field returns the tool to idle.
      transaction = null;
    }
  }

  @Override
  public void drag(
    MouseEvent e,
    Point2D pos) {
    if (transaction != null) {
      double x = pos.getX(), y = pos.getY();
      if (editor.isSnapToGrid()) {
        x = editor.snapValue(x);
        y = editor.snapValue(y);
      }
      // Coordinates are truncated to int after any snapping.
      transaction.move((int)x,(int)y);
    }
  }

  @Override
  public void finish(
    MouseEvent e,
    Point2D pos) {
    if (transaction != null) {
      transaction.commit();
      // The transaction is cleared before the pending tool is activated, so this tool already
      // reports idle by then.
      transaction = null;
	  editor.selection.clear();
	  editor.activatePendingTool();
    }
  }
}
