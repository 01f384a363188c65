/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A command: doCommand()/undoCommand(), run with the shared
 * cmdManager (the application's CommandManager): cmdManager.invokeCommand(this).
 */
package com.rma.commands;

public class AbstractCommand {
    public static com.rma.commands.CommandManager cmdManager = com.rma.commands.CommandManager.getInstance();
    public AbstractCommand() {}
    public boolean doCommand() { return false; }
    public boolean undoCommand() { return false; }
    public java.lang.String getCommandMessage() { return null; }
}
