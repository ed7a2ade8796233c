/*
 * Swing action that, when fired, tells the template editor to make the select tool current in its
 * active view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectToolAction extends AbstractAction
{

  private TemplateEditor editor;

  SelectToolAction(TemplateEditor editor)
  {
    super();
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    editor.selectTool("select-select-tool");
  }
}
