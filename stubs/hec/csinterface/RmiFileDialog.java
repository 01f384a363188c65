/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.csinterface;

public class RmiFileDialog {
    public RmiFileDialog() {}
    public RmiFileDialog(java.lang.Object a0, boolean a1) {}
    public RmiFileDialog(java.awt.Dialog a0, boolean a1, java.lang.String a2, java.util.Vector a3, hec.appInterface.FileOpener a4) {}
    public RmiFileDialog(java.awt.Frame a0, boolean a1, java.lang.String a2, java.util.Vector a3) {}
    public hec.io.Identifier getIdentifier() { return null; }
    public java.lang.String getDirectory() { return null; }
    public void setStartDir(java.lang.String a0) {}
    public void updateDrives() {}
    public void updateLists() {}
    public void syncDriveListToDirectory() {}
    public void setFileOpener(hec.appInterface.FileOpener a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public void addShortcutButton(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
}
