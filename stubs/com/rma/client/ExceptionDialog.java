/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class ExceptionDialog {
    public ExceptionDialog() {}
    public ExceptionDialog(java.lang.Object a0, java.lang.Thread a1, java.lang.Throwable a2) {}
    public void setTitle(java.lang.String a0) {}
    public void setVisible(boolean a0) {}
    public void setDefaultCloseOperation(int a0) {}
}
