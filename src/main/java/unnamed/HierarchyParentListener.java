/*
 * Each time the editor panel's hierarchy changes, points the options menu editor at the changed
 * parent component reported by the event.
 */
package unnamed;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class HierarchyParentListener
        implements HierarchyListener
{
    private QueryEditor ueditor;

    HierarchyParentListener(QueryEditor queryeditor)
    {
        ueditor = queryeditor;
    }

    public final void hierarchyChanged(HierarchyEvent hierarchyevent)
    {
        ueditor.optionsEditor.component = hierarchyevent.getChangedParent();
    }
}
