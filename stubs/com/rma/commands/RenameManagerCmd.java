/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Made with a
 * manager, new name, description and file, it runs at once through the command manager:
 * doCommand renames the manager, moves its file to the new file and saves it there.
 */
package com.rma.commands;

public class RenameManagerCmd {
    public java.lang.String _origName;
    public com.rma.model.AbstractManager _manager;
    public java.lang.Object _origDesc;
    public java.lang.Object _origFile;
    public java.lang.String _newFile;
    public java.lang.Object _newName;
    public java.lang.Object _newDesc;
    public RenameManagerCmd() {}
    public RenameManagerCmd(java.lang.Object manager, java.lang.String newName, java.lang.String newDescription, java.lang.String newFile) {
        _manager = (com.rma.model.AbstractManager) manager;
        _origName = _manager.getName();
        _origDesc = _manager.getDescription();
        _origFile = _manager.getFile();
        _newName = newName;
        _newDesc = newDescription;
        _newFile = newFile;
        CommandManager.getInstance().invokeCommand(this);
    }
    public boolean doCommand() {
        if (_manager == null || _newName == null || _newName.toString().isEmpty()) return false;
        startCommand();
        _manager.setName(_newName.toString());
        _manager.setDescription(_newDesc == null ? null : _newDesc.toString());
        com.rma.io.RmaFile old = _manager.getFile();
        if (_newFile != null && (old == null || !old.getAbsolutePath().equals(new java.io.File(_newFile).getAbsolutePath()))) {
            if (old != null) old.delete();
            _manager.setFile(new com.rma.io.RmaFile(_newFile));
        }
        com.rma.model.Project p = _manager.getProject();
        com.rma.model.ManagerProxy proxy = p == null ? null : p.getManagerProxy(_manager);
        if (proxy != null) {
            proxy.setName(_newName.toString());
            proxy.setDescription(_newDesc == null ? null : _newDesc.toString());
            proxy.setFile(_manager.getFile());
        }
        _manager.setModified(true);
        boolean saved = _manager.saveData();
        finishCommand();
        return saved;
    }
    public void startCommand() {}
    public void finishCommand() {}
}
