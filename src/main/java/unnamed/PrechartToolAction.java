/*
 * Swing action that, when fired, tells the template editor to make the prechart tool current in
 * its active view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrechartToolAction extends AbstractAction
{

  private TemplateEditor editor;

  PrechartToolAction(TemplateEditor editor)
  {
    super();
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    editor.selectTool("select-prechart-tool");
  }

}
