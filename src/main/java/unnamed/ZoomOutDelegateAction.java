/*
 * Swing action that forwards to the simulator's own zoom-out action with a null event, and does
 * nothing when the owner has no simulator.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomOutDelegateAction extends AbstractAction
{
    private AbstractTracePanel owner;

    ZoomOutDelegateAction(AbstractTracePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (owner.simulator != null) {
            owner.simulator.zoomOutAction.actionPerformed(null);
        }
    }
}
