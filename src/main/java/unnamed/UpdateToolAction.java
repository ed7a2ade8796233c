/*
 * Swing action that, when fired, tells the template editor to make the update tool current in its
 * active view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UpdateToolAction extends AbstractAction
{
  private TemplateEditor editor;

  UpdateToolAction(TemplateEditor editor)
  {
    super();
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    editor.selectTool("select-update-tool");
  }
}
