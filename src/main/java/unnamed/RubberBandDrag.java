package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Drag action for a rubber band. Displays the rubber band
 * as it is being dragged and updates the selection.
 * 
 */

final class RubberBandDrag extends DragAction { 
  private boolean[] selected;
  private boolean[] previouslySelected;
  private int elementCount;
  private Point2D startPoint;
  final SelectTool tool;

  // Constructors
  
  /**
   * Member Initialization Constructor.
   * 
   * @param startPoint The starting point of the rubber band.
   */
  
  RubberBandDrag(final SelectTool tool, final Point2D startPoint) {
    super();
    this.tool = tool;
    this.startPoint = (Point2D) startPoint.clone();
    // The element count is fixed at the press; elements added during the drag fall outside the
    // arrays.
    this.elementCount = tool.view.canvas.model.count;
  }
  
  // Methods

  /**
   * Gets the changed flag of an element in the selection predicate update.
   * 
   * @param index The index of the element in the canvas selection.
   * @return true if the element is to be selected, false if unselected.
   */
  
  final boolean isChanged(final int index) {
    // True when the element is inside the band and its live selection state still matches the
    // state recorded on the previous step.
    return this.selected[index] 
      && tool.view.selection.isSelected(index) == previouslySelected[index];
  }
  
  /**
   * Toggles the selection status on an element.
   * 
   * @param index The (zero-based) index of the element.
   */
  
  final void toggle(final int index) {
    if (index >= 0) {
      // Recomputes the flag from the previous state, inverted unless the element is already
      // selected, and then revisits the element.
      this.selected[index] = tool.view.selection.isSelected(index) 
        ? this.previouslySelected[index] : !this.previouslySelected[index];
      this.notifyElement(index);
    }
  }
  
  // Helper methods
  
  private void notifyElement(final int index) {
    ((Element) tool.view.canvas.elementAt(index)).
      acceptSafe(new RubberBandHandler(this));
  }  
  
  /**
   * Updates the predicate array based on the location of the rubber band
   * and repaints the rubber band if it has changed since the last update.
   */
  
  @Override
  final void dragTo(final Point2D point) {
    double minX = Math.min(this.startPoint.getX(), point.getX());
    double minY = Math.min(this.startPoint.getY(), point.getY());
    double width = Math.abs(point.getX() - this.startPoint.getX());
    double height = Math.abs(point.getY() - this.startPoint.getY());
    
    // Allocate predicate array if not done.
    if (this.selected == null) {
      // The arrays are allocated lazily on the first drag, so a plain click on empty space
      // allocates nothing.
      this.selected = new boolean[this.elementCount];
      this.previouslySelected = new boolean[this.elementCount];
    }
    
    // Update the rubber band.
    
    DiagramCanvas canvas = tool.view.canvas;
    
    if (canvas.rubberBand == null || canvas.rubberBand.getX() != minX 
        || canvas.rubberBand.getY() != minY 
        || canvas.rubberBand.getWidth() != width 
        || canvas.rubberBand.getHeight() != height) {
      Point2D minPoint = new Point2D.Double(minX, minY);
      Point2D maxPoint = new Point2D.Double(minX + width, minY + height);

      // The band is kept in model coordinates, but the repaint rectangle is in screen coordinates,
      // so both corners pass through the view transform.
      canvas.transform.transform(minPoint, minPoint);
      canvas.transform.transform(maxPoint, maxPoint);
      
      if (canvas.rubberBand != null) {
        // The old band area is repainted with one extra pixel, so its border on the right and
        // bottom edges is erased too.
        canvas.repaint((int) canvas.rubberBand.getX(), 
          (int) canvas.rubberBand.getY(), 
          (int) canvas.rubberBand.getWidth() + 1, 
          (int) canvas.rubberBand.getHeight() + 1);
      } else {
        canvas.rubberBand = new Rectangle2D.Double();
      }
      
      // Rounding outward, with floor for the minimum and ceil for the maximum, keeps the
      // fractional edges of the band inside the repainted area.
      int x1 = (int) Math.floor(minPoint.getX());
      int y1 = (int) Math.floor(minPoint.getY());
      int x2 = (int) Math.ceil(maxPoint.getX());
      int y2 = (int) Math.ceil(maxPoint.getY());
      canvas.rubberBand.setRect(x1, y1, x2 - x1, y2 - y1);

      canvas.repaint(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }
    
    // Make selection predicate.
    
    {
      DiagramCanvas zc = canvas;
      boolean[] sel = this.selected;
      double top = minY;
      double left = minX;
      double right = left + width;
      double bottom = top + height;
      double[] coords = zc.model.coords;
      
      for (int i = zc.model.count - 1; i >= 0; i--) {
        // Each element uses four coords: left, top, right, bottom. For example, element 3 starts
        // at offset 12.
        int index = i << 2;
        
        sel[i] = left <= coords[index]
          && top <= coords[index + 1]
          && right >= coords[index + 2]
          && bottom >= coords[index + 3];
      }
    }          
    
    if (tool.view.canvas instanceof TemplateDiagram) {
      for (int i = 0; i < this.elementCount; i++) {
        LabelKind type = (LabelKind) LabelKind.class.
          cast(tool.view.canvas.typeAt(i));
        
        // Start and end nodes are never rubber-band selected.
        if (type == LabelKind.START || type == LabelKind.END) {
          this.selected[i] = false;
        }
        if (this.isChanged(i)) {
          this.notifyElement(i);
        }
      }
    }    
    
    /*
     * Notify the selection of every element whose status changed since
     * the last update.
     */
    
    for (int i = 0; i < this.elementCount; i++) {
      // Only elements whose flag flipped since the last step notify the selection;
      // previouslySelected then becomes the baseline for the next step.
      if (this.selected[i] != this.previouslySelected[i]) {
        tool.view.selection.notifySelectionChanged(i);
      }
      this.previouslySelected[i] = this.selected[i];
    }
  }
    
  /**
   * Destroys the rubber band.
   * 
   * @param event The mouse button release event.
   * @param point The pointer position.
   */
  
  @Override
  final void release(final MouseEvent event, final Point2D point) {            
    DiagramCanvas canvas = tool.view.canvas;
    
    // The band may still be null if the mouse was never dragged.
    if (canvas.rubberBand != null) {
      canvas.repaint((int) canvas.rubberBand.getX(), 
        (int) canvas.rubberBand.getY(), (int) canvas.rubberBand.getWidth() + 1, 
        (int) canvas.rubberBand.getHeight() + 1);
      canvas.rubberBand = null;
    }
  }
}
