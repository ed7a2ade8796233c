package com.talvitec.model.core2;

import java.awt.Color;
import java.util.Objects;

/**
 * A named value of an element. A property is an element too: a label keeps its position ("x",
 * "y"), "font", "color" and "errors" in properties of its own.
 */
public class Property extends Element {
    private final String name;
    private Object value;

    /**
     * The owner is fixed here; a property never changes element.
     */
    Property(Element parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /** The property of the same name of the owner's prototype. */
    @Override
    public Element getPrototype() {
        // For example a location's "name" resolves to the "name" of the template prototype's
        // "#location".
        Element proto = parent == null ? null : parent.getPrototype();
        return proto == null ? null : proto.getProperty(name);
    }

    /**
     * Tells the listeners of this property and those of its owner, each with their prototype
     * chains; a sub-property does not tell the listeners of the property that owns it.
     */
    void set(Object newValue) {
        Object old = value;
        // An equal value neither touches nor fires.
        if (Objects.equals(old, newValue)) return;
        value = newValue;
        // Bookkeeping such as "#file", errors and settings objects are no edit of the content.
        if (!name.startsWith("#") && (isContent(old) || isContent(newValue))) touch();
        fire(l -> l.propertyChanged(this, name, old, newValue));
        if (parent != null && !(parent instanceof Property))
            parent.fire(l -> l.propertyChanged(this, name, old, newValue));
    }

    private static boolean isContent(Object v) {
        return v instanceof String || v instanceof Integer || v instanceof Boolean || v instanceof Color;
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitProperty(this);
    }

    @Override
    public String getXPath() {
        // For example ".../location[1]/name".
        return (parent == null ? "" : parent.getXPath()) + "/" + name;
    }

    @Override
    protected String friendlyName() {
        return name;
    }
}
