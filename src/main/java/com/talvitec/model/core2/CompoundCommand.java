package com.talvitec.model.core2;

/** Commands that are done and undone as one; undo takes them back in reverse order. */
public class CompoundCommand extends Command {
    private final Command[] commands;

    public CompoundCommand(Command... commands) {
        // The array is kept as given, not copied; getCommands returns it.
        this.commands = commands;
    }

    public Command[] getCommands() {
        return commands;
    }

    @Override
    protected void execute() {
        // In the given order.
        for (Command c : commands) c.execute();
    }

    @Override
    protected void undo() {
        // Reverse order, so each command is undone in the state it left.
        for (int i = commands.length; i-- > 0; ) commands[i].undo();
    }

    /** That of the first command, or null. */
    @Override
    public Element getModifiedElement() {
        return commands.length == 0 ? null : commands[0].getModifiedElement();
    }
}
