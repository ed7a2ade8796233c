/*
 * Swing action that zooms its ProcessDisplayPanel in by one step, multiplying the canvas zoom by
 * 1.2.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class IncreaseZoomAction extends AbstractAction
{
    private ProcessDisplayPanel owner;

    IncreaseZoomAction(ProcessDisplayPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.zoomIn();
    }
}
