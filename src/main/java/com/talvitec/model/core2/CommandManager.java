package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.function.Consumer;

/** The undo history of a document: its templates, properties and query list share it. */
public class CommandManager {
    private final ArrayList<Command> done = new ArrayList<>(), undone = new ArrayList<>();
    private final ArrayList<CommandListener> listeners = new ArrayList<>();

    /** Runs the commands as one undo step; a call without commands does nothing. */
    public void execute(Command... commands) {
        // No undo step is recorded for an empty call.
        if (commands.length == 0) return;
        // Several commands become one step, undone together.
        Command c = commands.length == 1 ? commands[0] : new CompoundCommand(commands);
        c.execute();
        done.add(c);
        // A new edit drops the redo history.
        undone.clear();
        tell(l -> l.executed(this, c));
    }

    public void undo() {
        if (!canUndo()) return;
        // The last command done is taken back first.
        Command c = done.remove(done.size() - 1);
        c.undo();
        undone.add(c);
        tell(l -> l.undone(this, c));
    }

    public void redo() {
        if (!canRedo()) return;
        Command c = undone.remove(undone.size() - 1);
        // Redo runs execute again; commands must be able to repeat it.
        c.execute();
        done.add(c);
        tell(l -> l.redone(this, c));
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    /** The command undo would take back, or null. */
    public Command getLastCommand() {
        return canUndo() ? done.get(done.size() - 1) : null;
    }

    public void addCommandListener(CommandListener l) {
        listeners.add(l);
    }

    public void removeCommandListener(CommandListener l) {
        listeners.remove(l);
    }

    private void tell(Consumer<CommandListener> event) {
        // Works on a copy, so a listener may add or remove listeners while it is told.
        for (CommandListener l : listeners.toArray(new CommandListener[0])) event.accept(l);
    }
}
