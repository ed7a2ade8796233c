package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AddAnchorCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Drag action that adds an anchor on an instance line to an element.
 * 
 */

final class AddAnchorDrag extends DragAction {
  private int index;
  private AddAnchorCommand command;
  private SelectTool tool;

  // Constructors

  /**
   * Member Initialization Constructor.
   * 
   * @param index The index of the element being dragged.
   */

  AddAnchorDrag(final SelectTool tool, final int index) {
    super();
    this.tool = tool;
    this.index = index;
  }

  // Methods
  
  /**
   * Animates the addition.
   * 
   * @param delta The pointer position.
   */

  @Override
  final void dragTo(final Point2D delta) {
    int index = tool.view.canvas.indexAtType(delta.getX(), delta.getY(), 
        LscElementType.INSTANCE);

    tool.view.canvas.setHighlight(index);
    // The command is created on the first drag step, so a press followed by a release without
    // dragging never creates one.
    if (this.command == null) {
      this.command = new AddAnchorCommand(tool.view.editor.getCommandManager(),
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
    // A null line previews the anchor at the pointer x and is not attached to any instance yet.
    this.command.addAnchor(null, (int) x);
  }
  
  /**
   * Finalizes the addition of an anchor.
   * 
   * @param event The mouse button released event.
   * @param point The pointer position. 
   */
  
  @Override
  final void release(final MouseEvent event, final Point2D point) {
    int index = tool.view.canvas.indexAtType(point.getX(), 
        point.getY(), LscElementType.INSTANCE);

    // A release off every instance line cancels, which undoes the preview. This assumes dragTo ran
    // at least once, or the command is still null.
    if (index < 0) {
      this.command.cancel();
      return;
    }

    // An instance line that is already an anchor is not added again.
    InstanceLine line = (InstanceLine) tool.view.canvas.elementAt(index);
    if (((LscElement) this.command.getModifiedElement()).getAnchors()
        .contains(line)) {
      this.command.cancel();
      return;
    }
    // On release the real line is passed, and the x of 0 is not used as a position.
    this.command.addAnchor(line, 0);
    this.command.commit();
  }
}
