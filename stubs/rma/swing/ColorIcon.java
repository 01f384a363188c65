/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class ColorIcon implements javax.swing.Icon {
    private java.awt.Color color;
    public ColorIcon() {}
    public ColorIcon(java.awt.Color a0) {}
    public java.awt.Color getColor() { return color; }
    public void setColor(java.awt.Color a0) { this.color = a0; }
    public int getIconHeight() { return 0; }
    public int getIconWidth() { return 0; }
    public void paintIcon(java.awt.Component a0, java.awt.Graphics a1, int a2, int a3) {}
}
