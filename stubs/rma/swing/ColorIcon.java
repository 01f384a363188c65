/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A 12x12 square filled with its
 * color.
 */
package rma.swing;

public class ColorIcon implements javax.swing.Icon {
    private java.awt.Color color;
    public ColorIcon() {}
    public ColorIcon(java.awt.Color a0) { this.color = a0; }
    public java.awt.Color getColor() { return color; }
    public void setColor(java.awt.Color a0) { this.color = a0; }
    public int getIconHeight() { return 12; }
    public int getIconWidth() { return 12; }
    public void paintIcon(java.awt.Component a0, java.awt.Graphics a1, int a2, int a3) {
        if (color == null) return;
        a1.setColor(color);
        a1.fillRect(a2, a3, 12, 12);
        a1.setColor(java.awt.Color.black);
        a1.drawRect(a2, a3, 11, 11);
    }
}
