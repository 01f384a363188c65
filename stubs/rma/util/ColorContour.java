/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A colour ramp from blue (the
 * minimum value) to red (the maximum) at the saturation and brightness set (full when unset);
 * the other bodies keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class ColorContour {
    private double saturation;
    private double brightness;
    private rma.util.Clipping maxClipping;
    private rma.util.Clipping minClipping;
    private boolean scaleToClipping;
    public ColorContour() {}
    private double minValue;
    private double maxValue;
    public double getMaxValue() { return maxValue; }
    public double getMinValue() { return minValue; }
    public double getSaturation() { return saturation; }
    public double getBrightness() { return brightness; }
    public void setMaxClipping(rma.util.Clipping maxClipping) { this.maxClipping = maxClipping; }
    public void setMinClipping(rma.util.Clipping minClipping) { this.minClipping = minClipping; }
    public rma.util.Clipping getMaxClipping() { return maxClipping; }
    public rma.util.Clipping getMinClipping() { return minClipping; }
    public boolean getScaleToClipping() { return scaleToClipping; }
    public int getRGB(float value, double a1) { return getColor(value).getRGB(); }
    /** The ramp's colour of the value. */
    public java.awt.Color getColor(double value) {
        double f = maxValue > minValue ? java.lang.Math.max(0, java.lang.Math.min(1, (value - minValue) / (maxValue - minValue))) : 0;
        return java.awt.Color.getHSBColor((float) (2d / 3 * (1 - f)), saturation > 0 ? (float) saturation : 1f, brightness > 0 ? (float) brightness : 1f);
    }
    public void setMinValue(java.lang.Object value) { minValue = ((java.lang.Number) value).doubleValue(); }
    public void setMaxValue(java.lang.Object value) { maxValue = ((java.lang.Number) value).doubleValue(); }
    public void setSaturation(double saturation) { this.saturation = saturation; }
    public void setBrightness(double brightness) { this.brightness = brightness; }
    public void setScaleToClipping(boolean scaleToClipping) { this.scaleToClipping = scaleToClipping; }
}
