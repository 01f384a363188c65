/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJDialog extends javax.swing.JDialog {
    private boolean modified;
    private boolean ignoreModifiedEvents;
    public RmaJDialog() {}
    public RmaJDialog(java.lang.Object a0, java.lang.Object a1) {}
    public RmaJDialog(java.lang.Object a0, java.lang.String a1, boolean a2) {}
    public RmaJDialog(java.lang.Object a0) {}
    public void setModified(boolean a0) { this.modified = a0; }
    public void clearForm() {}
    protected void registerEscapeKey(boolean a0) {}
    protected void registerEnterKey(boolean a0) {}
    public void setDefaultSize(int a0, int a1) {}
    public void setTitle(java.lang.Object a0) {}
    public void addWindowListener(java.awt.event.WindowAdapter a0) {}
    public void setLocation() {}
    public boolean isModified() { return modified; }
    public void setLocationRelativeTo(java.lang.Object a0) {}
    public void setLayout(java.lang.Object a0) {}
    public static int getUnitSystem() { return 0; }
    public void setDefaultHeight(int a0) {}
    public void updateUnitSystem(java.lang.Object a0) {}
    public void updateDisplayScale(java.lang.Object a0) {}
    public static java.util.List getOpenWindowsOfClass(java.lang.Class a0) { return null; }
    public void setIgnoreModifiedEvents(boolean a0) { this.ignoreModifiedEvents = a0; }
    public boolean cancel() { return false; }
    public static java.util.TimeZone getTimeZone() { return null; }
    public void remove(rma.swing.RmaJPanel a0) {}
    public void add(javax.swing.JPanel a0) {}
    public void setGlassPane(java.lang.Object a0) {}
    public void setSystemClosable(boolean a0) {}
    public static java.util.Vector getOpenWindows() { return null; }
    public void setEditable(boolean a0) {}
    public boolean isIgnoreModifiedEvents() { return ignoreModifiedEvents; }
    public void setComponentsEditable(java.awt.Component[] a0, boolean a1) {}
    public static void setDisplayScale(int a0, double a1) {}
}
