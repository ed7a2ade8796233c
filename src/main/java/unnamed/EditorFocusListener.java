/*
 * Takes a snapshot of both editor texts through saveText whenever the formula or comment area
 * gains focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class EditorFocusListener
        extends FocusAdapter
{
    private QueryEditor ueditor;

    EditorFocusListener(QueryEditor queryeditor)
    {
        ueditor = queryeditor;
    }

    public final void focusGained(FocusEvent focusevent)
    {
        ueditor.saveText();
    }
}
