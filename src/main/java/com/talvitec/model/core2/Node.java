package com.talvitec.model.core2;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * An element with ordered children. A node's prototype is the "#" + tag property of its parent,
 * e.g. a location's is its template's "#location", so events on any node also reach the listeners
 * of its prototype.
 */
public abstract class Node extends Element {
    private final String tag;
    /** The node that created a detached node; its prototypes apply until the node is inserted. */
    Element origin;
    /**
     * Doubly linked siblings; first and last are null when there are no children.
     */
    Node first, last, next, prev;

    protected Node(String tag) {
        this.tag = tag;
    }

    String getTag() {
        return tag;
    }

    public Node getFirst() {
        return first;
    }

    public Node getLast() {
        return last;
    }

    public Node getNext() {
        return next;
    }

    @Override
    public Element getPrototype() {
        // A detached node takes its prototype from the node that created or last held it.
        Element owner = parent != null ? parent : origin;
        return owner == null ? super.getPrototype() : (Element) owner.getPropertyValue("#" + tag);
    }

    /** Inserts child before the sibling before, or at the end when before is null. */
    public void insert(Node child, Node before) {
        // Linked before the event, so listeners find the child in place.
        link(child, before);
        touch();
        child.fire(l -> l.afterInsertion(this, child));
    }

    public void remove(Node child) {
        // Fired while the child is still linked.
        child.fire(l -> l.beforeRemoval(this, child));
        if (child.prev == null) first = child.next; else child.prev.next = child.next;
        if (child.next == null) last = child.prev; else child.next.prev = child.prev;
        child.prev = child.next = null;
        child.parent = null;
        // The removed child keeps its prototypes while detached, e.g. until an undo inserts it
        // again.
        child.origin = this;
        touch();
        child.fire(l -> l.afterRemoval(this, child));
    }

    private void link(Node child, Node before) {
        child.parent = this;
        child.next = before;
        // before must be a child of this node or null.
        child.prev = before == null ? last : before.prev;
        if (child.prev == null) first = child; else child.prev.next = child;
        if (before == null) last = child; else before.prev = child;
    }

    /** Makes a new detached child take this node's prototypes. */
    protected <T extends Node> T adopt(T child) {
        child.origin = this;
        return child;
    }

    /** A new detached child of the kind the tag names, or null if this node has no such children. */
    protected Node createChild(String tag) {
        return null;
    }

    /** The index-th (from 1) child with the tag, or null. */
    Node child(String tag, int index) {
        for (Node n = first; n != null; n = n.next)
            if (n.tag.equals(tag) && --index == 0) return n;
        return null;
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitNode(this);
    }

    @Override
    public String getXPath() {
        if (parent == null) return "/" + tag;
        int i = 1;
        // Counts only siblings of the same tag, e.g. the second location after three edges is
        // location[2].
        for (Node n = ((Node) parent).first; n != this; n = n.next)
            if (n.tag.equals(tag)) i++;
        return parent.getXPath() + "/" + tag + "[" + i + "]";
    }

    /** A deep copy; references among the copied children, e.g. ends of edges, are to the copies. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Node copy = (Node) super.clone();
        // The copy is detached but keeps the prototypes of the original.
        copy.origin = parent != null ? parent : origin;
        copy.parent = null;
        copy.first = copy.last = copy.next = copy.prev = null;
        Map<Node, Node> copies = new IdentityHashMap<>();
        for (Node n = first; n != null; n = n.next) {
            Node c = (Node) n.clone();
            copies.put(n, c);
            // Appends in the original order.
            copy.link(c, null);
        }
        // Runs only once every child is copied, so references to later siblings find their copies
        // too.
        for (Node c = copy.first; c != null; c = c.next) c.reconnect(copies);
        return copy;
    }

    /** After a copy of the parent: references to its children become references to their copies. */
    protected void reconnect(Map<Node, Node> copies) {
    }
}
