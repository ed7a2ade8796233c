/*
 * Swing action that zooms the owner's MscPane in by multiplying its zoom by 1.2, e.g. 1.0 to 1.2,
 * and gives header and body the same scale.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomInAction2 extends AbstractAction
{
    private AbstractTracePanel owner;

    ZoomInAction2(AbstractTracePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        MscPane pane = owner.mscPane;
        pane.zoom *= 1.2;
        pane.headerView.setScale(pane.zoom);
        pane.bodyView.setScale(pane.zoom);
    }
}
