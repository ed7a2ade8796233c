package com.talvitec.model.core2;

/** Hears the commands a CommandManager executes, undoes and redoes. */
public interface CommandListener {
    /**
     * Called after the command has run.
     */
    void executed(CommandManager manager, Command command);

    void undone(CommandManager manager, Command command);

    void redone(CommandManager manager, Command command);
}
