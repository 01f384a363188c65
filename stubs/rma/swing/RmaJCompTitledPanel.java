/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJCompTitledPanel extends javax.swing.JPanel {
    public RmaJCompTitledPanel() {}
    public RmaJCompTitledPanel(javax.swing.JLabel a0) {}
    public com.rma.client.ObjectChooser getContentPane() { return null; }
    public void setMinimumSize(java.lang.Object a0) {}
}
