/*
 * Action given to the drawing view and the property text area that passes zoom-in on to the
 * toolbar's zoom-in action, with a null event, and does nothing when the editor has no toolbar.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomInAction extends AbstractAction
{
  private TemplateEditor editor;

  ZoomInAction(TemplateEditor editor)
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
      editor.toolbar.zoomInAction.actionPerformed(null);
    }
  }
}
