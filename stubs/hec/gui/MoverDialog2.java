/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class MoverDialog2 {
    public MoverDialog2() {}
    public MoverDialog2(java.lang.Object a0, boolean a1) {}
    public void setTitle(java.lang.String a0) {}
    public void setData(java.util.List a0, java.util.List a1) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public <R extends java.util.List> R getSelectedObjectsList() { return null; }
    public java.lang.Object[] getAvailableObjects() { return null; }
    public void dispose() {}
    public void setAvailableListLabel(java.lang.String a0) {}
    public void setSelectedListLabel(java.lang.String a0) {}
}
