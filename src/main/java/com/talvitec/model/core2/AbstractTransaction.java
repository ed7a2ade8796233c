package com.talvitec.model.core2;

/**
 * An edit made while the mouse drags: it shows at once and follows move; commit makes it one undo
 * step of the command manager, cancel takes it back.
 */
public abstract class AbstractTransaction extends Command {
    /**
     * Where commit records the edit as one undo step.
     */
    private final CommandManager manager;

    protected AbstractTransaction(CommandManager manager) {
        this.manager = manager;
    }

    public abstract void move(int x, int y);

    /**
     * The manager runs execute again, so execute must skip what is already shown.
     */
    public void commit() {
        manager.execute(this);
    }

    /**
     * Only takes the edit back; nothing is recorded in the history.
     */
    public void cancel() {
        undo();
    }
}
