package com.talvitec.model.core2;

/**
 * Inserts a node after a given child of a parent, or at the end when that is null. The node is
 * inserted at once; move places it.
 */
public class InsertElementCommand extends AbstractTransaction {
    private final Node parent, after, child;

    public InsertElementCommand(CommandManager manager, Node parent, Node after, Node child) {
        super(manager);
        this.parent = parent;
        this.after = after;
        this.child = child;
        // Inserted at once, so it shows while move places it.
        execute();
    }

    @Override
    public void move(int x, int y) {
        child.setProperty("x", x);
        child.setProperty("y", y);
    }

    @Override
    protected void execute() {
        // Inserts before the node after "after"; null appends. The check keeps commit from
        // inserting it twice.
        if (child.getParent() != parent) parent.insert(child, after == null ? null : after.getNext());
    }

    @Override
    protected void undo() {
        parent.remove(child);
    }

    @Override
    public Element getModifiedElement() {
        return child;
    }
}
