package com.talvitec.model.core2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * Root of every document object: a parent, named properties whose values fall back to those of a
 * prototype element, listeners, and visitor dispatch.
 */
public abstract class Element implements Cloneable {
    Element parent;
    private Element prototype;
    private LinkedHashMap<String, Property> properties;
    private ArrayList<EventListener> listeners;
    private CommandManager commandManager;

    /** For a property the element that owns it, for a node its parent node. */
    public Element getParent() {
        return parent;
    }

    public Element getPrototype() {
        return prototype;
    }

    public void setPrototype(Element prototype) {
        this.prototype = prototype;
    }

    /** This element's own property, or null. */
    public Property getLocalProperty(String name) {
        return properties == null ? null : properties.get(name);
    }

    Collection<Property> getLocalProperties() {
        return properties == null ? List.of() : properties.values();
    }

    public boolean isPropertyLocal(String name) {
        Property p = getLocalProperty(name);
        // A property cleared to null counts as not local.
        return p != null && p.getValue() != null;
    }

    /**
     * The own property, else the nearest one up the prototype chain. The element at the end of the
     * chain creates it, so that listeners on a prototype's property hear all its instances.
     */
    public Property getProperty(String name) {
        Property p = getLocalProperty(name);
        if (p != null) return p;
        Element proto = getPrototype();
        return proto != null ? proto.getProperty(name) : add(name);
    }

    /** The own value, else the prototype's. */
    public Object getPropertyValue(String name) {
        Property p = getLocalProperty(name);
        if (p != null && p.getValue() != null) return p.getValue();
        Element proto = getPrototype();
        return proto == null ? null : proto.getPropertyValue(name);
    }

    /** Sets the own value; null clears it, so that the prototype's value shows again. */
    public Property setProperty(String name, Object value) {
        Property p = getLocalProperty(name);
        // Clearing an absent property creates nothing and returns null.
        if (p == null && value != null) p = add(name);
        if (p != null) p.set(value);
        return p;
    }

    private Property add(String name) {
        return put(new Property(this, name));
    }

    private Property put(Property p) {
        if (properties == null) properties = new LinkedHashMap<>();
        properties.put(p.getName(), p);
        return p;
    }

    public boolean hasFlag(String name) {
        return Boolean.TRUE.equals(getPropertyValue(name));
    }

    public Color getColor() {
        return (Color) getPropertyValue("color");
    }

    public int getX() {
        return intValue("x");
    }

    public int getY() {
        return intValue("y");
    }

    private int intValue(String name) {
        Object v = getPropertyValue(name);
        // Any value that is not a number reads as 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void addListener(EventListener l) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(l);
    }

    public void removeListener(EventListener l) {
        if (listeners != null) listeners.remove(l);
    }

    /** Tells the listeners of this element and of every element up its prototype chain. */
    void fire(Consumer<EventListener> event) {
        // Copies each list, so a listener may remove itself while it is told.
        for (Element e = this; e != null; e = e.getPrototype())
            if (e.listeners != null)
                for (EventListener l : e.listeners.toArray(new EventListener[0])) event.accept(l);
    }

    /** Counts an edit of the content of the document this element is in. */
    protected void touch() {
        Document d = getDocument();
        // Elements outside a document count nothing.
        if (d != null) d.version++;
    }

    public void accept(Visitor v) throws Exception {
        v.visitElement(this);
    }

    /** As accept, with checked exceptions of the visitor wrapped in a RuntimeException. */
    public void acceptSafe(Visitor v) {
        try {
            accept(v);
        } catch (RuntimeException e) {
            // Unchecked exceptions pass through unwrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The own command manager, else the parent's: a document's serves all its elements. */
    public CommandManager getCommandManager() {
        // Null when neither this element nor any element above it has a manager.
        return commandManager != null || parent == null ? commandManager : parent.getCommandManager();
    }

    public void setCommandManager(CommandManager manager) {
        commandManager = manager;
    }

    public Document getDocument() {
        return up(Document.class);
    }

    /** The template this element is in, or the element itself if it is one. */
    public AbstractTemplate getTemplate() {
        return up(AbstractTemplate.class);
    }

    private <T> T up(Class<T> type) {
        Element e = this;
        while (e != null && !type.isInstance(e)) e = e.parent;
        return type.cast(e);
    }

    /** The path of this element in the system file, e.g. "/document/template[1]/edge[2]/guard". */
    public abstract String getXPath();

    /** The path for people, by names below the document, e.g. "P/L0/invariant". */
    public String getFriendlyPath() {
        // The document's own name is left out of the paths of its elements.
        return parent == null || parent instanceof Document ? friendlyName()
                : parent.getFriendlyPath() + "/" + friendlyName();
    }

    /** Tables show an element by this, e.g. the place of a problem. */
    @Override
    public String toString() {
        return getFriendlyPath();
    }

    protected String friendlyName() {
        String path = getXPath();
        // The last step of the XPath, e.g. "edge[2]".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A deep copy without listeners; property values themselves are shared. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy shares the map and the listener list; both are reset before the copy is
        // filled.
        Element copy = (Element) super.clone();
        copy.listeners = null;
        copy.properties = null;
        for (Property p : getLocalProperties()) {
            Property q = (Property) p.clone();
            // The copied property must point at the copy, not at the original.
            q.parent = copy;
            copy.put(q);
        }
        return copy;
    }
}
