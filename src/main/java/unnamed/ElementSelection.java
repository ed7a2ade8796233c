package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The selected element of the editor: listeners hear when another one is selected.
 */
public final class ElementSelection {
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    /** The element, under the names the callers read. */
    public Object element, value, selected, process;

    public final void select(Object e) {
        Object old = element;
        // All four names always hold the same element after a select.
        element = value = selected = process = e;
        // Selecting the element already selected notifies nobody, because PropertyChangeSupport
        // skips equal, non-null old and new values.
        listeners.firePropertyChange("selection", old, e);
    }

    public final void addListener(PropertyChangeListener l) {
        listeners.addPropertyChangeListener(l);
    }
}
