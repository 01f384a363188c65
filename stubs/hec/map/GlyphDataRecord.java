/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A layer's display settings: its colour
 * contour, parameter id and the rest each kept in a plain field behind a matching get/set pair;
 * the ASCII reading does nothing.
 */
package hec.map;

public class GlyphDataRecord {
    public GlyphDataRecord() {}
    public boolean useAsciiSerialization() { return false; }
    public void readAsciiSerialized(java.lang.String a0, hec.appInterface.FileOpener a1) {}
    private boolean aspectEnabled;
    private double aspectAngle;
    private double asimuthAngle;
    private double elevFactor;
    private boolean drawEdges;
    private int numberConturs;
    private float alpha;
    private int unitSystem;
    private boolean showLegend;
    private double ticInterval;
    private boolean autoContour;
    private java.lang.String units;
    private boolean set;
    private rma.util.ColorContour colorContour;
    private int paramId;
    public void setColorContour(java.lang.Object a0) { this.colorContour = (rma.util.ColorContour) a0; }
    public void setAspectAngle(double a0) { this.aspectAngle = a0; }
    public rma.util.ColorContour getColorContour() { return colorContour; }
    public boolean getAspectEnabled() { return aspectEnabled; }
    public double getAspectAngle() { return aspectAngle; }
    public double getAsimuthAngle() { return asimuthAngle; }
    public double getElevFactor() { return elevFactor; }
    public boolean getDrawEdges() { return drawEdges; }
    public int getNumberConturs() { return numberConturs; }
    public float getAlpha() { return alpha; }
    public void setUnits(java.lang.String a0) { this.units = a0; }
    public int getUnitSystem() { return unitSystem; }
    public void setSet(boolean a0) { this.set = a0; }
    public boolean getShowLegend() { return showLegend; }
    public double getTicInterval() { return ticInterval; }
    public boolean getAutoContour() { return autoContour; }
    public java.lang.String getUnits() { return units; }
    public boolean getSet() { return set; }
    public void setAspectEnabled(boolean a0) { this.aspectEnabled = a0; }
    public int getParamId() { return paramId; }
    public void setParamId(int a0) { this.paramId = a0; }
    public void setAlpha(float a0) { this.alpha = a0; }
    public void setShowLegend(boolean a0) { this.showLegend = a0; }
    public void setTicInterval(double a0) { this.ticInterval = a0; }
    public void setAutoContour(boolean a0) { this.autoContour = a0; }
    public void setAsimuthAngle(double a0) { this.asimuthAngle = a0; }
    public void setElevFactor(double a0) { this.elevFactor = a0; }
    public void setDrawEdges(boolean a0) { this.drawEdges = a0; }
    public void setNumberConturs(int a0) { this.numberConturs = a0; }
    public void setUnitSystem(int a0) { this.unitSystem = a0; }
}
