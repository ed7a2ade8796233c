package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Show properties action for the "context" pop-up menu.
 * 
 */
final class PopupSelectAction extends AbstractAction {
  private int index;
  private SelectTool tool;

  // Constructors
  
  /**
   * Member Initialization Constructor.
   * 
   * @param index The index of the element in the element set to show the
   * properties of.
   */
  PopupSelectAction(final SelectTool tool, final int index) {
    super();
    this.tool = tool;
    // The index is captured when the menu is built; it goes stale if the canvas is renumbered
    // before the action fires.
    this.index = index;
  }

  // Methods

  /**
   * Opens the properties page of the element.
   */
  @Override public final void actionPerformed(final ActionEvent event) {
    tool.openEditor(this.index);
  }
}
