/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Runs commands: invokeCommand(cmd) calls the command's doCommand()
 * and keeps it for undo (undo() calls undoCommand()). getInstance() is the application's
 * manager, getInstance(owner) one per owner (an editor).
 */
package com.rma.commands;

public class CommandManager extends java.util.Observable {
    private static final CommandManager DEFAULT = new CommandManager();
    private static final java.util.Map<java.lang.Object, CommandManager> byOwner = new java.util.WeakHashMap<>();
    private final java.util.Deque<java.lang.Object> done = new java.util.ArrayDeque<>();
    public CommandManager() {}
    /** Runs the command (its doCommand()); a command that fails is reported, not thrown. */
    public void invokeCommand(java.lang.Object command) {
        if (command == null) return;
        try {
            java.lang.reflect.Method m = command.getClass().getMethod("doCommand");
            m.invoke(command);
            done.push(command);
            setChanged();
            notifyObservers(command);
        } catch (java.lang.reflect.InvocationTargetException e) {
            java.lang.Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            if (c instanceof Error) throw (Error) c;
            System.out.println("CommandManager.invokeCommand:" + c);
        } catch (ReflectiveOperationException e) {
            System.out.println("CommandManager.invokeCommand:" + command.getClass().getName() + " has no doCommand " + e);
        }
    }
    /** Undoes the last command; false when there is none or it cannot be undone. */
    public boolean undo() {
        java.lang.Object c = done.poll();
        if (c == null) return false;
        try {
            java.lang.Object rv = c.getClass().getMethod("undoCommand").invoke(c);
            return !java.lang.Boolean.FALSE.equals(rv);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
    public static com.rma.commands.CommandManager getInstance(java.lang.Object owner) {
        if (owner == null) return DEFAULT;
        synchronized (byOwner) {
            return byOwner.computeIfAbsent(owner, k -> new CommandManager());
        }
    }
    public static com.rma.commands.CommandManager getInstance() { return DEFAULT; }
}
