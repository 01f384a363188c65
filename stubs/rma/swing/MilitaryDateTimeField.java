/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class MilitaryDateTimeField extends javax.swing.JPanel {
    private boolean modified;
    public MilitaryDateTimeField() {}
    protected void setDate(java.util.Calendar a0) {}
    public void setDate(java.lang.Object a0) {}
    /**
     * Always null in this stub, whatever setDate received; the library's field returns the date it
     * holds.
     */
    public java.util.Date getDate() { return null; }
    public void setModified(boolean modified) { this.modified = modified; }
    public void displayChooserDialog() {}
    public boolean isModified() { return modified; }
}
