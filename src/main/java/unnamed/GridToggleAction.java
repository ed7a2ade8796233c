/*
 * Swing action that reads the checked state of the check-box menu item that fired it and applies
 * that state to the grid of both editor views.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

final class GridToggleAction extends AbstractAction
{
  private TemplateEditor editor;

  GridToggleAction(TemplateEditor editor)
  {
    super();
    this.editor = editor;
  }
  
  /**
   * Implements actionPerformed of ActionListener
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // The event source must be a JCheckBoxMenuItem; any other source makes this cast throw.
    boolean state = ((JCheckBoxMenuItem) e.getSource()).getState();
    // The choice is stored in the shared view options first; both views are updated, but only the
    // active one is repainted.
    editor.viewOptions.showGrid = state;
    editor.graphicalView.setGridVisible(state);
    editor.textualView.setGridVisible(state);
    editor.getActiveView().repaint();
  }

}
