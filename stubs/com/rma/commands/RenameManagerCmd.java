/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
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
    public RenameManagerCmd(java.lang.Object a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) {}
    public boolean doCommand() { return false; }
    public void startCommand() {}
    public void finishCommand() {}
}
