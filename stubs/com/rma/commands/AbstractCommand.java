/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.commands;

public class AbstractCommand {
    public com.rma.commands.CommandManager cmdManager;
    public AbstractCommand() {}
    public boolean doCommand() { return false; }
    public boolean undoCommand() { return false; }
    public java.lang.String getCommandMessage() { return null; }
}
