/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.commands;

public class SaveManagerAsCmd {
    public com.rma.swing.tree.CheckNode _newFile;
    public com.rma.model.AbstractManager _manager;
    public com.rma.model.AbstractComputableManager _newManager;
    public java.lang.CharSequence _newName;
    public java.lang.String _newDescription;
    public boolean _savedSuccessfully;
    public SaveManagerAsCmd() {}
    public SaveManagerAsCmd(com.rma.model.Manager a0, java.lang.String a1, java.lang.String a2, com.rma.io.RmaFile a3) {}
    public boolean doCommand() { return false; }
}
