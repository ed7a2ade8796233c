/*
 * Reloads the query editor from its query when the options popup closes, so changes made in the
 * menu show in the fields and the button icon.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class OptionsMenuListener
        implements PopupMenuListener
{
    private QueryEditor ueditor;

    OptionsMenuListener(QueryEditor queryeditor)
    {
        ueditor = queryeditor;
    }

    public final void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent)
    {
    }

    public final void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent)
    {
        ueditor.refresh();
    }

    public final void popupMenuCanceled(PopupMenuEvent popupmenuevent)
    {
    }
}
