package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.ChangeAnchorCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Drag manager for changing the anchor of an anchored element.
 * 
 */

final class ChangeAnchorDrag extends DragAction {
  private int index;
  private ChangeAnchorCommand command;
  private SelectTool tool;

  // Constructors
  
  /**
   * Member Initialization Constructor
   * 
   * @param index The index of the element being dragged.
   */
  
  ChangeAnchorDrag(final SelectTool tool, final int index) {
    super();
    this.tool = tool;
    this.index = index;
  }

  // Methods
  
  /**
   * Animates the element being dragged to a new anchor.
   * 
   * @param delta The pointer position.
   */
  
  @Override
  final void dragTo(final Point2D delta) {
    int index = tool.view.canvas.indexAtType(delta.getX(), 
        delta.getY(), LscElementType.INSTANCE);
    
    tool.view.canvas.setHighlight(index);
    // The command is created on the first drag step. If the button is released without dragging,
    // release is reached with a null command.
    if (this.command == null) {
      this.command = new ChangeAnchorCommand(tool.view.editor.getCommandManager(), 
                                             (Element) tool.view.
                                                       canvas.
                                                       elementAt(this.index));
    }

    double x = delta.getX();
    double y = delta.getY();
    
    if (tool.view.isSnapToGrid()) {
      x = tool.view.snapValue(x);
      y = tool.view.snapValue(y);
    }

    tool.view.canvas.setPointer(x, y);
    // Only the snapped x matters, because an anchor is positioned horizontally along the message
    // row.
    this.command.changeAnchor((int) x);
  }
  
  /**
   * Finalizes the anchor change on the instance line under the pointer,
   * or cancels it if there is none.
   * 
   * @param event The mouse button released event.
   * @param point The pointer location. 
   */
  
  @Override
  final void release(final MouseEvent event, final Point2D point) {
    int index = tool.view.canvas.indexAtType(point.getX(), 
        point.getY(), LscElementType.INSTANCE);

    // A release off every instance line cancels, which reverts the preview.
    if (index < 0) {
      this.command.cancel();
      return;
    }

    // The canvas is passed as ViewWorkAround so the command can use view information when it
    // settles the final anchor.
    this.command.setFinalAnchor((InstanceLine) tool.view.canvas.elementAt(index)
                                                             , (ViewWorkAround) tool.view.canvas);
    this.command.commit();
  }
}
