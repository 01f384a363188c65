/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class MoverDialog {
    public MoverDialog() {}
    public MoverDialog(java.lang.Object a0, boolean a1, java.lang.String a2) {}
    public MoverDialog(java.lang.Object a0, boolean a1) {}
    public void setSelectionType(int a0) {}
    public void setData(java.util.List a0, java.util.List a1) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.util.Vector getSelectedObjectsVector() { return null; }
    public void setSortEnabled(boolean a0) {}
    public void setDialogType(int a0) {}
    public void setAvailableListAllowsDuplicates(boolean a0) {}
    public java.lang.Object[] getSelectedObjects() { return null; }
    public void setTitle(java.lang.String a0) {}
    public void setAvailableListLabel(java.lang.String a0) {}
    public void setSelectedListLabel(java.lang.String a0) {}
    public void setDescVisible(boolean a0) {}
    public void dispose() {}
    public void setIconImage(java.awt.Image a0) {}
    public void setDesc(java.lang.String a0) {}
}
