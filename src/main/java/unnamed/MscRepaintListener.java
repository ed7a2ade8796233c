/*
 * Refreshes an MscPane whenever its trace model changes, with every list event handled the same
 * way.
 */
package unnamed;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class MscRepaintListener implements ListDataListener
{
    private MscPane owner;

    MscRepaintListener(MscPane owner)
    {
        this.owner = owner;
    }

    private void refresh()
    {
        owner.revalidate();

        // The body and header views exist only after the pane was given a system, hence the null
        // checks.
        if (owner.bodyView != null) {
            owner.bodyView.revalidate();
            owner.bodyView.repaint();
        }

        if (owner.headerView != null) {
            owner.headerView.revalidate();
            owner.headerView.repaint();
        }
    }

    @Override
    public final void contentsChanged(ListDataEvent e)
    {
        refresh();
    }

    @Override
    public final void intervalAdded(ListDataEvent e)
    {
        refresh();
    }

    @Override
    public final void intervalRemoved(ListDataEvent e)
    {
        refresh();
    }
}
