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
    public void setMaxValue(double maxValue) { this.maxValue = maxValue; }
    public void setMinValue(double minValue) { this.minValue = minValue; }
    public void setMinColor(java.awt.Color minColor) { this.minColor = minColor; }
    public void setMaxColor(java.awt.Color maxColor) { this.maxColor = maxColor; }
    public java.awt.Color getColor(double a0) { return null; }
}
