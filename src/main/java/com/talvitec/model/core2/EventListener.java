package com.talvitec.model.core2;

/**
 * Hears changes of the element it is added to and of every element that has that element in its
 * prototype chain. A property change reaches the listeners of the property and of its owner; a
 * change of the tree those of the inserted or removed child.
 */
public interface EventListener {
    void propertyChanged(Property property, String name, Object oldValue, Object newValue);

    void afterInsertion(Node parent, Node child);

    /** While the child is still in place. */
    void beforeRemoval(Node parent, Node child);

    void afterRemoval(Node parent, Node child);

    void afterMove(Node parent, Node child);

    /**
     * The old end is null the first time it is set.
     */
    void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource);

    void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget);
}
