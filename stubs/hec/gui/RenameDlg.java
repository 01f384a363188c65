/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class RenameDlg {
    private java.lang.String name;
    private java.lang.String description;
    public RenameDlg() {}
    public RenameDlg(java.lang.Object a0, java.lang.String a1, boolean a2) {}
    public RenameDlg(java.lang.Object a0, boolean a1) {}
    public void setFileNameVisible(boolean a0) {}
    public void setShowConfirmMsg(boolean a0) {}
    public void setVisible(boolean a0) {}
    public boolean getCanceled() { return false; }
    public java.lang.String getName() { return name; }
    public java.lang.String getDescription() { return description; }
    public void setName(java.lang.String a0) { this.name = a0; }
    public void setDescription(java.lang.String a0) { this.description = a0; }
    public void setTitle(java.lang.String a0) {}
    public void removeFileComponents() {}
    public void setHelpCommandVisible(boolean a0) {}
    public void setExistingNames(java.util.List a0) {}
    public void setEmptyNameAllowed(boolean a0) {}
}
