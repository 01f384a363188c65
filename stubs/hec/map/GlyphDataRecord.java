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
    public void setColorContour(java.lang.Object colorContour) { this.colorContour = (rma.util.ColorContour) colorContour; }
    public void setAspectAngle(double aspectAngle) { this.aspectAngle = aspectAngle; }
    public rma.util.ColorContour getColorContour() { return colorContour; }
    public boolean getAspectEnabled() { return aspectEnabled; }
    public double getAspectAngle() { return aspectAngle; }
    public double getAsimuthAngle() { return asimuthAngle; }
    public double getElevFactor() { return elevFactor; }
    public boolean getDrawEdges() { return drawEdges; }
    public int getNumberConturs() { return numberConturs; }
    public float getAlpha() { return alpha; }
    public void setUnits(java.lang.String units) { this.units = units; }
    public int getUnitSystem() { return unitSystem; }
    public void setSet(boolean set) { this.set = set; }
    public boolean getShowLegend() { return showLegend; }
    public double getTicInterval() { return ticInterval; }
    public boolean getAutoContour() { return autoContour; }
    public java.lang.String getUnits() { return units; }
    public boolean getSet() { return set; }
    public void setAspectEnabled(boolean aspectEnabled) { this.aspectEnabled = aspectEnabled; }
    public int getParamId() { return paramId; }
    public void setParamId(int paramId) { this.paramId = paramId; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public void setShowLegend(boolean showLegend) { this.showLegend = showLegend; }
    public void setTicInterval(double ticInterval) { this.ticInterval = ticInterval; }
    public void setAutoContour(boolean autoContour) { this.autoContour = autoContour; }
    public void setAsimuthAngle(double asimuthAngle) { this.asimuthAngle = asimuthAngle; }
    public void setElevFactor(double elevFactor) { this.elevFactor = elevFactor; }
    public void setDrawEdges(boolean drawEdges) { this.drawEdges = drawEdges; }
    public void setNumberConturs(int numberConturs) { this.numberConturs = numberConturs; }
    public void setUnitSystem(int unitSystem) { this.unitSystem = unitSystem; }
}
