package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.SetLengthCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Drag manager for instance resizing.
 * 
 */
final class ResizeDrag extends DragAction {
  private int index;
  private SetLengthCommand command;
  private SelectTool tool;
  
  // Constructors
  
  /**
   * Member Initialization Constructor
   * 
   * @param index The index of the element dragged.
   */
  ResizeDrag(final SelectTool tool, final int index) {
    super();
    this.tool = tool;
    this.index = index;
  }

  // Methods
  
  /**
   * Creates or updates a resize command to reflect the current location.
   * 
   * @param point The pointer position.
   */
  @Override
  final void dragTo(final Point2D point) {
    if (this.command == null) {
      this.command = new SetLengthCommand(tool.view.editor.getCommandManager(), 
                                          (Element) tool.view.canvas.elementAt(this.index), 
                                          (ViewWorkAround) tool.view.canvas);
    }

    double x = point.getX();
    double y = point.getY();
    
    if (tool.view.isSnapToGrid()) {
      x = tool.view.snapValue(x);
      y = tool.view.snapValue(y);
    }

    tool.view.canvas.setPointer(x, y);
    // The new length is the pointer y minus 12; for example, a snapped y of 200 gives a length of
    // 188.
    this.command.resize((int) y - 10 
                        - 2);
  }

  /**
   * Commits the resize to the command and executes.
   */
  @Override
  final void release(final MouseEvent event, final Point2D point) {
    // This assumes at least one dragTo call; a release before any drag would find the command
    // still null.
    this.command.commit();
  }
}
