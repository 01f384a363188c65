/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Keeps the delete
 * command class named for each manager class; deleteManager runs the one for the manager's
 * class (or its nearest superclass), else the plain DeleteManagerCmd.
 */
package com.rma.factories;

public class DeleteManagerFactory {
    private static final java.util.Map<java.lang.Class, java.lang.String> MAPPINGS = new java.util.concurrent.ConcurrentHashMap<>();
    public DeleteManagerFactory() {}
    public static boolean deleteManager(java.lang.Object manager) {
        if (manager == null) return false;
        java.lang.String cmdClass = null;
        for (java.lang.Class c = manager.getClass(); c != null && cmdClass == null; c = c.getSuperclass()) cmdClass = MAPPINGS.get(c);
        com.rma.commands.DeleteManagerCmd cmd;
        try {
            cmd = cmdClass == null ? new com.rma.commands.DeleteManagerCmd(manager)
                : (com.rma.commands.DeleteManagerCmd) java.lang.Class.forName(cmdClass).getConstructor(com.rma.model.Manager.class).newInstance(manager);
        } catch (ReflectiveOperationException e) {
            System.out.println("DeleteManagerFactory: cannot make " + cmdClass + ": " + e);
            return false;
        }
        return cmd.isDeleted();
    }
    public static void addMapping(java.lang.Class managerClass, java.lang.String commandClassName) { MAPPINGS.put(managerClass, commandClassName); }
}
