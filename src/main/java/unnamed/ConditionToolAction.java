/*
 * Swing action that, when fired, tells the template editor to make the condition tool current in
 * its active view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConditionToolAction extends AbstractAction
{

  private TemplateEditor editor;

  ConditionToolAction(TemplateEditor editor)
  {
    super();
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    editor.selectTool("select-condition-tool");
  }

}
