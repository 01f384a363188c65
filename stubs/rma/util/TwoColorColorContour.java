/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class TwoColorColorContour extends rma.util.ColorContour {
    private double maxValue;
    private double minValue;
    private java.awt.Color minColor;
    private java.awt.Color maxColor;
    public TwoColorColorContour() {}
    public double getMaxValue() { return maxValue; }
    public double getMinValue() { return minValue; }
    public java.awt.Color getMinColor() { return minColor; }
    public java.awt.Color getMaxColor() { return maxColor; }
    public void setMaxValue(double a0) { this.maxValue = a0; }
    public void setMinValue(double a0) { this.minValue = a0; }
    public void setMinColor(java.awt.Color a0) { this.minColor = a0; }
    public void setMaxColor(java.awt.Color a0) { this.maxColor = a0; }
    public java.awt.Color getColor(double a0) { return null; }
}
