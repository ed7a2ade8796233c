package com.talvitec.model.core2;

/** Sets the text of a label and the position ("x", "y") of the label in one step. */
public class SetPropertyWithPositionCommand extends SetPropertyCommand {
    private final int x, y;
    private Object oldX, oldY;

    public SetPropertyWithPositionCommand(Element element, String name, String value, int x, int y) {
        super(element, name, value);
        this.x = x;
        this.y = y;
    }

    @Override
    protected void execute() {
        // The text goes first, so the label's property exists to hold the position.
        super.execute();
        Property p = element.getLocalProperty(name);
        if (p == null) return; // a cleared label the element never had
        // Own values, null where inherited, so undo restores inheritance.
        oldX = local(p, "x");
        oldY = local(p, "y");
        p.setProperty("x", x);
        p.setProperty("y", y);
    }

    @Override
    protected void undo() {
        Property p = element.getLocalProperty(name);
        if (p != null) {
            p.setProperty("x", oldX);
            p.setProperty("y", oldY);
        }
        // The position is restored before the text, the reverse of execute.
        super.undo();
    }
}
