/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.util;

public class Data {
    public Data() {}
    public void addWorkspaceMapping(java.lang.String a0, java.lang.String a1) throws java.rmi.RemoteException {}
}
