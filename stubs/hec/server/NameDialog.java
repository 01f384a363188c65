/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.server;

public class NameDialog {
    public NameDialog() {}
    public NameDialog(java.lang.Object a0, boolean a1) {}
    public void setTitle(java.lang.String a0) {}
    public void setNameLabel(java.lang.String a0) {}
    public void setLocation() {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.lang.String getName() { return null; }
    public java.lang.String getDescription() { return null; }
}
