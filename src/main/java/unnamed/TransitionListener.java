package unnamed;

import java.util.EventListener;

/**
 * Notified when TransitionSelection items are added or removed, the selection changes, or all
 * items are cleared.
 */
public interface TransitionListener extends EventListener{

    void itemAdded(TransitionSelection item);
    void itemRemoved(TransitionSelection item);
    void selectionChanged();
    void cleared();
}
