package com.talvitec.model.core2;

/** An end of edges: a location or a branch point. */
public abstract class AbstractLocation extends Node {
    protected AbstractLocation(String tag) {
        super(tag);
    }

    /** The "name", or for an unnamed one its id in the system file, e.g. "id3". */
    public String getName() {
        Object name = getPropertyValue("name");
        // An empty name counts as no name.
        return name != null && !name.toString().isEmpty() ? name.toString() : id();
    }

    /** "id" and the position among the template's children. */
    String id() {
        int i = 0;
        // Counts all children before this one: the third child is "id2", and one with no parent is
        // "id0".
        for (Node n = parent == null ? null : ((Node) parent).first; n != null && n != this; n = n.next) i++;
        return "id" + i;
    }

    @Override
    protected String friendlyName() {
        return getName();
    }
}
