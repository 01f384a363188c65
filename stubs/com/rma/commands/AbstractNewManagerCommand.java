/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.commands;

public class AbstractNewManagerCommand extends com.rma.commands.AbstractCommand implements com.rma.model.Manager {
    public com.rma.map.MapList _manager;
    public java.lang.String _name;
    public java.lang.String _description;
    public com.rma.client.BrowserProject _project;
    public boolean _addToProject;
    public com.rma.commands.CommandManager cmdManager;
    public AbstractNewManagerCommand() {}
    public AbstractNewManagerCommand(java.lang.Object a0, java.lang.String a1, java.lang.String a2, com.rma.io.RmaFile a3) {}
    public java.lang.String getManagerClass() { return null; }
    public java.lang.String getManagerType() { return null; }
    public java.lang.String getExtension() { return null; }
    public <R extends hec.lang.NamedType> R getManager() { return null; }
    public com.rma.io.RmaFile getFile() { return null; }
    public boolean doCommand() { return false; }
    public java.lang.String getName() { return null; }
    public com.rma.model.Project getProject() { return null; }
}
