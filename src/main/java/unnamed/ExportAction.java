/*
 * Swing action that exports the owner's whole message-sequence chart, passing false so every trace
 * row is written rather than only the selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportAction extends AbstractAction
{
    private AbstractTracePanel owner;

    ExportAction(AbstractTracePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.mscPane.exportMsc(false);
    }
}
