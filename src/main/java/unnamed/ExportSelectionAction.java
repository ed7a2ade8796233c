/*
 * Swing action that exports only the selected rows of the owner's message-sequence chart, by
 * passing true to exportMsc.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportSelectionAction extends AbstractAction
{
    private AbstractTracePanel owner;

    ExportSelectionAction(AbstractTracePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.mscPane.exportMsc(true);
    }
}
