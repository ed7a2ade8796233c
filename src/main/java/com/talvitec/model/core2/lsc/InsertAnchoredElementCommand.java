/*
 * The constructor anchors the element and runs execute itself, so the element is already in the
 * chart before any drag; undo removes it, and a later execute puts it back with its anchor still
 * in its list.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Element;

/** Puts a new condition or update on an instance line of its chart at once; move sets its y. */
public class InsertAnchoredElementCommand extends AbstractTransaction {
    private final AbstractTemplate template;
    private final AnchoredElement element;

    public InsertAnchoredElementCommand(InstanceLine anchor, AnchoredElement element) {
        super(anchor.getCommandManager());
        this.template = anchor.getTemplate();
        this.element = element;
        element.anchors.add(anchor);
        execute();
    }

    @Override
    public void move(int x, int y) {
        element.setProperty("y", y);
    }

    @Override
    protected void execute() {
        // Skips the insert when the element is already a child, as it is after the constructor's
        // own execute.
        if (element.getParent() != template) template.insert(element, null);
    }

    @Override
    protected void undo() {
        template.remove(element);
    }

    @Override
    public Element getModifiedElement() {
        return element;
    }
}
