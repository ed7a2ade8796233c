package unnamed;

/**
 * Selection handler for the default selection tool. This class adapts the
 * selection and action mechanisms of the selection handler to the
 * interface of the base tool.
 * 
 */

final class SelectToolHandler extends SelectionHandler {
  private SelectTool tool;

  // Constructors
  
  /**
   * Member Initialization Constructor. Creates a default selection handler
   * for the base tool.
   * 
   * @param tool The tool whose selection and actions are adapted.
   */
  
  SelectToolHandler(final SelectTool tool) {
    super(tool);
    this.tool = tool;
  }
  
  // Methods
  
  /**
   * Checks if an element is selected in the selection of the base tool.
   */
  
  @Override
  public final boolean isSelected(final int index) {
    return tool.view.selection.isSelected(index);
  }
    
  /**
   * Selects the element if it is not selected yet.
   * 
   * @param index The index of the element, or -1 for none.
   */
  
  @Override
  public final void updateSelection(final int index) {
    // -1 means no element, and an already selected element is left alone, so the handler never
    // triggers a selection notification twice.
    if (index != -1 && !tool.view.selection.isSelected(index)) {
      tool.selectElement(index, true);
    }
  } 
}
