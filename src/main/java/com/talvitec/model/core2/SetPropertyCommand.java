package com.talvitec.model.core2;

/** Sets a property of an element; a null value clears it, so that the prototype's value shows. */
public class SetPropertyCommand extends Command {
    final Element element;
    final String name;
    private final Object value;
    private Object old;

    public SetPropertyCommand(Element element, String name, Object value) {
        this.element = element;
        this.name = name;
        this.value = value;
    }

    @Override
    protected void execute() {
        // Only the element's own value, so undoing a value set where the prototype's showed clears
        // it again.
        old = local(element, name);
        element.setProperty(name, value);
    }

    @Override
    protected void undo() {
        // A null old value clears the property, and the prototype's value shows again.
        element.setProperty(name, old);
    }

    @Override
    public Element getModifiedElement() {
        return element;
    }

    /** The element's own value, or null where it shows its prototype's. */
    static Object local(Element e, String name) {
        Property p = e.getLocalProperty(name);
        return p == null ? null : p.getValue();
    }
}
