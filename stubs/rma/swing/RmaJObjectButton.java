/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJObjectButton extends javax.swing.JButton {
    private java.lang.Object object;
    public RmaJObjectButton() {}
    public RmaJObjectButton(java.lang.Object a0) {}
    public RmaJObjectButton(java.lang.Object a0, java.lang.String a1) {}
    public java.lang.Object getObject() { return object; }
    public void addMouseListener(java.awt.event.MouseAdapter a0) {}
    public void setObject(java.lang.Object a0) { this.object = a0; }
}
