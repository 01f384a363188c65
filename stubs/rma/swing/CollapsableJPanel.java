/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class CollapsableJPanel extends javax.swing.JPanel {
    public CollapsableJPanel() {}
    public CollapsableJPanel(java.lang.String a0, java.lang.Object a1) {}
    public boolean isCollapsed() { return false; }
    public void setHeaderText(java.lang.String a0) {}
    public void setBorder(javax.swing.border.TitledBorder a0) {}
}
