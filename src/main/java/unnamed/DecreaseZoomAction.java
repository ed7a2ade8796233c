/*
 * Swing action that zooms its ProcessDisplayPanel out by one step, dividing the canvas zoom by 1.2
 * down to a floor of 0.25.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DecreaseZoomAction extends AbstractAction
{
    private ProcessDisplayPanel owner;

    DecreaseZoomAction(ProcessDisplayPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.zoomOut();
    }
}
