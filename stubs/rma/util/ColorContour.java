/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class ColorContour {
    private double saturation;
    private double brightness;
    private rma.util.Clipping maxClipping;
    private rma.util.Clipping minClipping;
    private boolean scaleToClipping;
    public ColorContour() {}
    public double getMaxValue() { return 0d; }
    public double getMinValue() { return 0d; }
    public double getSaturation() { return saturation; }
    public double getBrightness() { return brightness; }
    public void setMaxClipping(rma.util.Clipping a0) { this.maxClipping = a0; }
    public void setMinClipping(rma.util.Clipping a0) { this.minClipping = a0; }
    public rma.util.Clipping getMaxClipping() { return maxClipping; }
    public rma.util.Clipping getMinClipping() { return minClipping; }
    public boolean getScaleToClipping() { return scaleToClipping; }
    public int getRGB(float a0, double a1) { return 0; }
    public java.awt.Color getColor(double a0) { return null; }
    public void setMinValue(java.lang.Object a0) {}
    public void setMaxValue(java.lang.Object a0) {}
    public void setSaturation(double a0) { this.saturation = a0; }
    public void setBrightness(double a0) { this.brightness = a0; }
    public void setScaleToClipping(boolean a0) { this.scaleToClipping = a0; }
}
