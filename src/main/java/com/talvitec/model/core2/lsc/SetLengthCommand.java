package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

/**
 * Sets the "length" of the instance lines of a chart, never shorter than the view allows, and
 * has the view redraw the lines.
 */
public class SetLengthCommand extends AbstractTransaction {
    private final Element element;
    private final AbstractTemplate template;
    private final ViewWorkAround view;
    private final Object oldLength;
    private Object length;

    public SetLengthCommand(CommandManager manager, Element element, ViewWorkAround view) {
        super(manager);
        this.element = element;
        this.template = element.getTemplate();
        this.view = view;
        Property p = template.getLocalProperty("length");
        // The length starts as the old one, so an execute before any resize writes back the same
        // value.
        oldLength = length = p == null ? null : p.getValue();
    }

    public void resize(int length) {
        set(this.length = view.getInstanceLength(length));
    }

    /** The pointer is at the middle of the bar at the foot, 12 below the end of the length. */
    @Override
    public void move(int x, int y) {
        // A pointer at y 212 asks for length 200 before the view bounds it.
        resize(y - 12);
    }

    @Override
    protected void execute() {
        set(length);
    }

    @Override
    protected void undo() {
        set(oldLength);
    }

    private void set(Object value) {
        template.setProperty("length", value);
        // Every set redraws the lines, on undo and redo as well.
        view.populateInstance(template);
    }

    @Override
    public Element getModifiedElement() {
        // The element given, not the chart whose length changes.
        return element;
    }
}
