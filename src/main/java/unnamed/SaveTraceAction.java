/*
 * Swing action that runs the owner's saveTrace, which shows the save dialog and reports errors
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveTraceAction extends AbstractAction
{
    private AbstractTracePanel owner;

    SaveTraceAction(AbstractTracePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.saveTrace();
    }
}
