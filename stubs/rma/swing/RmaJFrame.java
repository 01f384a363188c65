/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJFrame extends javax.swing.JFrame {
    private boolean modified;
    public RmaJFrame() {}
    public void setModified(boolean a0) { this.modified = a0; }
    public static java.awt.Window getTopWindow() { return null; }
    public static int getUnitSystem() { return 0; }
    public void setLocationRelativeTo(java.lang.Object a0) {}
    public void addWindowListener(java.awt.event.WindowAdapter a0) {}
    public boolean isModified() { return modified; }
    public boolean isAncestorOf(javax.swing.JComponent a0) { return false; }
    public static java.util.Vector getOpenWindows() { return null; }
    public void setLocation() {}
    public void clearForm() {}
    public static rma.swing.RmaJFrame getWindow(java.lang.String a0) { return null; }
    public void setSystemClosable(boolean a0) {}
    public void setLayout(java.awt.GridBagLayout a0) {}
    public void add(java.awt.Component a0, java.awt.GridBagConstraints a1) {}
    public static void setDisplayScale(int a0, double a1) {}
    public void updateUnitSystem(java.awt.Container a0) {}
}
