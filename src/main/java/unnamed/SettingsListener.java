/*
 * Switches the options button icon to its edited form when a query's settings property becomes
 * non-null, and back when it becomes null.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class SettingsListener
        extends AbstractEventListener
{
    private QueryEditor ueditor;

    SettingsListener(QueryEditor queryeditor)
    {
        ueditor = queryeditor;
    }

    public final void propertyChanged(Property property, String s, Object obj, Object obj1)
    {
        if ("settings".equals(s))
            ueditor.updateOptionsIcon(obj1 != null);
    }
}
