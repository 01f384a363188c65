/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.client;

public class DSSListSelector extends javax.swing.JList {
    public DSSListSelector() {}
    public DSSListSelector(hec.client.DSSListSelectorParent a0, java.lang.String a1, int a2, boolean a3, boolean a4) {}
    public void setDSSFilename(java.lang.String a0) {}
    public java.util.Vector getSelectionList() { return null; }
    public void setPathSelectionMode(int a0) {}
    public void setDirectory(java.lang.String a0) {}
}
