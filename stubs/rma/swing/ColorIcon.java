/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A 12x12 square filled with its
 * color.
 */
package rma.swing;

public class ColorIcon implements javax.swing.Icon {
    private java.awt.Color color;
    public ColorIcon() {}
    public ColorIcon(java.awt.Color color) { this.color = color; }
    public java.awt.Color getColor() { return color; }
    public void setColor(java.awt.Color color) { this.color = color; }
    public int getIconHeight() { return 12; }
    public int getIconWidth() { return 12; }
    public void paintIcon(java.awt.Component a0, java.awt.Graphics graphics, int x, int y) {
        if (color == null) return;
        graphics.setColor(color);
        graphics.fillRect(x, y, 12, 12);
        graphics.setColor(java.awt.Color.black);
        graphics.drawRect(x, y, 11, 11);
    }
}
