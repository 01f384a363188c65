/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class ProgressIndicator {
    public ProgressIndicator() {}
    public ProgressIndicator(java.lang.Object a0, long a1, java.lang.String a2) {}
    public void setIndeterminate(boolean a0) {}
    public void setVisible(boolean a0) {}
    public void done(java.lang.Object a0) {}
    public void setText(java.lang.String a0) {}
    public boolean isCanceled() { return false; }
    public void setRunnable(java.lang.Runnable a0) {}
    public void setLocationRelativeTo(java.lang.Object a0) {}
}
