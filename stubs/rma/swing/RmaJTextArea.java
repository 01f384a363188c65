/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJTextArea extends javax.swing.JTextArea {
    public RmaJTextArea() {}
    public RmaJTextArea(java.lang.String a0) { super(a0); }
    public RmaJTextArea(int a0, int a1) { super(a0, a1); }
    public void addMouseListener(java.awt.event.MouseAdapter a0) {}
    public void clearPerformed() {}
    public void setModified(boolean a0) {}
}
