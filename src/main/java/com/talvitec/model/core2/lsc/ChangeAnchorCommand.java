package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.util.List;

/**
 * Moves an update, or a condition on one instance line, to another line; while dragged the
 * element's own "x" follows the pointer. An update tied to a moved condition moves with it.
 */
public class ChangeAnchorCommand extends AbstractTransaction {
    private final AnchoredElement element;
    private final InstanceLine oldAnchor;
    private final Object oldX;
    private InstanceLine newAnchor;
    private ViewWorkAround view;

    public ChangeAnchorCommand(CommandManager manager, Element element) {
        super(manager);
        this.element = (AnchoredElement) element;
        oldAnchor = this.element.getAnchor();
        Property x = element.getLocalProperty("x");
        // The x before the drag; execute and undo both put it back, so the dragged x never stays.
        oldX = x == null ? null : x.getValue();
    }

    public void changeAnchor(int x) {
        element.setProperty("x", x);
    }

    /** The line to move to, and the view that shows the chart. */
    public void setFinalAnchor(InstanceLine line, ViewWorkAround view) {
        newAnchor = line;
        this.view = view;
    }

    @Override
    public void move(int x, int y) {
        changeAnchor(x);
    }

    @Override
    protected void execute() {
        anchor(newAnchor);
    }

    @Override
    protected void undo() {
        anchor(oldAnchor);
    }

    /** The anchor changes before the "x", so that the view hears of it with the element in place. */
    private void anchor(InstanceLine line) {
        // Without a final line the anchors stay as they are and only the x goes back.
        if (newAnchor != null) {
            // All anchors give way to this one line, so a condition that spanned several ends on
            // one.
            element.setAnchors(List.of(line));
            if (element instanceof Condition) {
                // The view is only set by setFinalAnchor, which a condition needs before execute.
                view.setAnchorToUpdate(line, (Condition) element);
                view.populateCondition(element.getTemplate());
            }
        }
        element.setProperty("x", oldX);
    }

    @Override
    public Element getModifiedElement() {
        return element;
    }
}
