/*
 * Swing action that runs the owner's loadTrace, which shows the open dialog and reports errors
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LoadTraceAction extends AbstractAction
{
    private AbstractTracePanel owner;

    LoadTraceAction(AbstractTracePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.loadTrace();
    }
}
