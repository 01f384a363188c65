/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Makes the save-as
 * command of the class the program set (com.rma.commands.SaveAsProjectCommand by default).
 */
package com.rma.factories;

public class SaveProjectAsFactory {
    private static java.lang.Class<?> _cmdClass = com.rma.commands.SaveAsProjectCommand.class;
    public SaveProjectAsFactory() {}
    public static void setSaveAsProjectCmdClass(java.lang.Class commandClass) { _cmdClass = commandClass; }
    /** A new command of that class; a SaveAsProjectCommand knows the two projects. */
    public static com.rma.model.SaveAsProjectCmd getCommand(com.rma.model.Project origProject, com.rma.model.Project saveAsProject) {
        try {
            java.lang.Object cmd = _cmdClass.getDeclaredConstructor().newInstance();
            if (cmd instanceof com.rma.commands.SaveAsProjectCommand) {
                ((com.rma.commands.SaveAsProjectCommand) cmd)._origProject = origProject;
                ((com.rma.commands.SaveAsProjectCommand) cmd)._saveAsProject = saveAsProject;
            }
            return (com.rma.model.SaveAsProjectCmd) cmd;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the save-as command " + _cmdClass, e);
        }
    }
}
