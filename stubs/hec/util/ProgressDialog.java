/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.util;

public class ProgressDialog {
    private boolean visible;
    public ProgressDialog() {}
    public ProgressDialog(java.lang.Object a0, int a1, boolean a2) {}
    public void setStatusMessage(java.lang.String a0) {}
    public boolean canceled() { return false; }
    public void setVisible(boolean a0) { this.visible = a0; }
    public void setCurrentValue(int a0) {}
    public void setRunnable(java.lang.Runnable a0) {}
    public boolean isVisible() { return visible; }
    public void setCurrentSize(int a0) {}
    public void setTitle(java.lang.String a0) {}
}
