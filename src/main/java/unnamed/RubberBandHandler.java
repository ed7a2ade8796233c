package unnamed;

/**
 * Callback between the rubber band drag and the selection listeners of
 * the elements in the canvas.
 * 
 */

final class RubberBandHandler extends SelectionHandler {
  private RubberBandDrag drag;

  // Constructors
  
  /**
   * Constructs a selection handler.
   * 
   * @param drag The drag action this handler operates inside of.
   */
  
  RubberBandHandler(final RubberBandDrag drag) {
    super(drag.tool);
    this.drag = drag;
  }
  
  // Methods

  /**
   * Returns a boolean flag indicating whether the element's selection status
   * has changed during the rubber band operation.
   * 
   * @param index The index of the element in the canvas.
   * @return true if the selection of the element has been modified, false
   * otherwise.
   */
  
  @Override
  public final boolean isSelected(final int index) {
    // This reports the band's changed flag, not the real selection state, so elements react to
    // this drag step only.
    return this.drag.isChanged(index);
  }
    
  /**
   * Toggles the selection state of an element in a rubber band
   * operation.
   * 
   * @param index The (zero-based) index of the element to toggle.
   */
  
  @Override
  public final void updateSelection(final int index) {
    // Negative indices are ignored by toggle.
    this.drag.toggle(index);
  } 
}
