/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class CheckBoxObjectChooser<T> {
    public CheckBoxObjectChooser() {}
    public CheckBoxObjectChooser(java.lang.Object a0, boolean a1, java.util.List a2, int a3) {}
    public void setTitle(java.lang.String a0) {}
    public void setNameDescPanelVisible(boolean a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.util.List<T> getSelectedObjects() { return null; }
}
