/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 * renameManager gives a manager its new name and description and moves it to its new file
 * (written there, the old file removed); its project entry follows.
 */
package com.rma.factories;

public class RenameManagerFactory {
    public RenameManagerFactory() {}
    public static void addMapping(java.lang.Class a0, java.lang.String a1) {}
    public static void renameManager(java.lang.Object manager, java.lang.String name, java.lang.String description, java.lang.String filePath) {
        if (!(manager instanceof com.rma.model.AbstractManager)) return;
        com.rma.model.AbstractManager mgr = (com.rma.model.AbstractManager) manager;
        com.rma.io.RmaFile old = mgr.getFile();
        mgr.setName(name);
        mgr.setDescription(description);
        if (filePath != null) {
            mgr.setFile(new com.rma.io.RmaFile(filePath));
            com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
            com.rma.model.ManagerProxy proxy = p == null ? null : p.getManagerProxy(mgr);
            if (proxy != null) proxy.setFile(mgr.getFile());
        }
        mgr.setModified(true);
        if (mgr.saveData() && old != null && filePath != null && !old.getAbsolutePath().equals(new java.io.File(filePath).getAbsolutePath())) old.delete();
    }
}
