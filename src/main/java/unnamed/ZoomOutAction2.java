/*
 * Swing action that zooms the owner's MscPane out by dividing its zoom by 1.2, never below 0.25,
 * e.g. 0.28 becomes 0.25, and rescales header and body together.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomOutAction2 extends AbstractAction
{
    private AbstractTracePanel owner;

    ZoomOutAction2(AbstractTracePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        MscPane pane = owner.mscPane;
        pane.zoom = Math.max(pane.zoom / 1.2, 0.25);
        pane.headerView.setScale(pane.zoom);
        pane.bodyView.setScale(pane.zoom);
    }
}
