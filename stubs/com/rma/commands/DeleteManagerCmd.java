/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.commands;

public class DeleteManagerCmd {
    public com.rma.model.Manager _mgr;
    public DeleteManagerCmd() {}
    public DeleteManagerCmd(java.lang.Object a0) {}
    public boolean doCommand() { return false; }
}
