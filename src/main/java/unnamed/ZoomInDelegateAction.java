/*
 * Swing action that forwards to the simulator's own zoom-in action with a null event, and does
 * nothing when the owner has no simulator.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomInDelegateAction extends AbstractAction
{
    private AbstractTracePanel owner;

    ZoomInDelegateAction(AbstractTracePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (owner.simulator != null) {
            owner.simulator.zoomInAction.actionPerformed(null);
        }
    }
}
