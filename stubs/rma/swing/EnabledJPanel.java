/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class EnabledJPanel extends javax.swing.JPanel {
    public EnabledJPanel() {}
    public EnabledJPanel(java.awt.LayoutManager a0) { super(a0); }
    public void setBorder(javax.swing.border.TitledBorder a0) {}
    public void setLayout(java.lang.Object a0) {}
    public void addComponentListener(java.awt.event.ComponentAdapter a0) {}
}
