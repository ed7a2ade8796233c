package com.talvitec.plugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one value of the project (a document, a system, a trace, ...) and tells its listeners of
 * each change. An event's property name is the {@link ChangeType#name() name} of its change type.
 */
public class Repository {

    public enum ChangeType {
        /** The value was replaced by another; the event has the old and the new value. */
        REPLACED,
        /** The value was changed in place; the event has the current value as old and new value. */
        UPDATED
    }

    private Object value;
    // a null change type stands for every type
    private final List<Map.Entry<ChangeType, PropertyChangeListener>> listeners = new CopyOnWriteArrayList<>();

    public Object get() {
        return value;
    }

    /** Replaces the value and fires {@link ChangeType#REPLACED}. */
    public void put(Object newValue) {
        Object old = value;
        // The value is set before dispatch, so listeners calling get() already see the new value.
        value = newValue;
        dispatch(ChangeType.REPLACED, old, newValue);
    }

    /** Tells the listeners that the value changed in the way the type says. */
    public void notifyChange(ChangeType type) {
        // Old and new value are the same object. The event is still delivered because dispatch
        // never compares them.
        dispatch(type, value, value);
    }

    /** Adds a listener for every change type. */
    public void addListener(PropertyChangeListener listener) {
        addListener(null, listener);
    }

    /** Adds a listener for changes of the given type only. */
    public void addListener(ChangeType type, PropertyChangeListener listener) {
        // Nothing is ever removed, so adding one listener twice delivers each matching event
        // twice.
        listeners.add(new SimpleImmutableEntry<>(type, listener));
    }

    private void dispatch(ChangeType type, Object old, Object now) {
        // PropertyChangeSupport is not used: it drops events whose old and new value are equal
        PropertyChangeEvent event = new PropertyChangeEvent(this, type.name(), old, now);
        // Iterates a snapshot: a listener added during dispatch gets only later events.
        for (Map.Entry<ChangeType, PropertyChangeListener> l : listeners) {
            if (l.getKey() == null || l.getKey() == type) {
                l.getValue().propertyChange(event);
            }
        }
    }
}
