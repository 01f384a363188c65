/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJColorButton extends javax.swing.JButton {
    private java.awt.Color color;
    public RmaJColorButton() {}
    public void setColor(java.awt.Color color) { this.color = color; }
    public void actionPerformed(java.lang.Object a0) {}
    public java.awt.Color getColor() { return color; }
}
