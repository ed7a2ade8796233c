/*
 * Action given to the drawing view and the property text area that passes zoom-out on to the
 * toolbar's zoom-out action, with a null event, and does nothing when the editor has no toolbar.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomOutAction extends AbstractAction
{
  private TemplateEditor editor;

  ZoomOutAction(TemplateEditor editor)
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
    if (editor.toolbar != null)
    {
      editor.toolbar.zoomOutAction.actionPerformed(null);
    }
  }
}
