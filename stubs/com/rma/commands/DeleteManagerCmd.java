/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Made with a
 * manager, it runs at once through the command manager: when okToDeleteManager agrees, the
 * manager leaves its project, its file is deleted and postDeleteCleanup runs.
 */
package com.rma.commands;

public class DeleteManagerCmd {
    public com.rma.model.Manager _mgr;
    private boolean _deleted;
    public DeleteManagerCmd() {}
    public DeleteManagerCmd(java.lang.Object manager) {
        _mgr = (com.rma.model.Manager) manager;
        CommandManager.getInstance().invokeCommand(this);
    }
    public boolean doCommand() {
        if (_mgr == null || !okToDeleteManager()) return false;
        com.rma.model.Project p = _mgr.getProject();
        if (p == null) p = com.rma.model.Project.getCurrentProject();
        _deleted = p.removeManager(_mgr);
        java.io.File f = _mgr.getFile();
        if (f != null) f.delete();
        postDeleteCleanup();
        return _deleted;
    }
    /** True once the manager has left its project. */
    public boolean isDeleted() { return _deleted; }
    protected boolean okToDeleteManager() { return true; }
    protected void postDeleteCleanup() {}
}
