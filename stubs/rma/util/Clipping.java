/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A colour contour's clipping: its colour
 * (black until set), value and whether it is enabled, each a plain field behind a get/set pair.
 */
package rma.util;

public class Clipping {
    private java.awt.Color color = java.awt.Color.black;
    private double value;
    private boolean enabled;
    public Clipping() {}
    public java.awt.Color getColor() { return color; }
    public void setColor(java.awt.Color color) { this.color = color; }
    public double getValue() { return value; }
    public boolean getEnabled() { return enabled; }
    public void setValue(double value) { this.value = value; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
