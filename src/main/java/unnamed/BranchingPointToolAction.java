/*
 * Swing action that, when fired, tells the template editor to make the branching-point tool
 * current in its active view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BranchingPointToolAction extends AbstractAction
{

  private TemplateEditor editor;

  BranchingPointToolAction(TemplateEditor editor)
  {
    super();
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    editor.selectTool("select-branching-point-tool");
  }
}
