package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

/** Spans a condition over one more instance line; while dragged it reaches to the pointer. */
public class AddAnchorCommand extends AbstractTransaction {
    private final Condition condition;
    private InstanceLine line;
    private boolean added;

    public AddAnchorCommand(CommandManager manager, Element condition) {
        super(manager);
        this.condition = (Condition) condition;
    }

    /** With a line, the line to add; without, the x the condition reaches to for now. */
    public void addAnchor(InstanceLine line, int x) {
        this.line = line;
        // Choosing a line clears the reach, so the width stops following the pointer.
        condition.reach = line == null ? x : null;
    }

    @Override
    public void move(int x, int y) {
        addAnchor(null, x);
    }

    @Override
    protected void execute() {
        // Without a line, or with one already anchored, nothing is added and undo leaves the
        // anchors alone.
        added = line != null && condition.setAnchored(line, true);
    }

    @Override
    protected void undo() {
        // The reach is cleared even when nothing was added, so an undone drag leaves no stretched
        // width.
        condition.reach = null;
        if (added) condition.setAnchored(line, false);
        added = false;
    }

    @Override
    public Element getModifiedElement() {
        return condition;
    }
}
