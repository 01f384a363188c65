/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Keeps the colour contour the grid
 * is drawn with (a new one until one is set) and its parameter id; a clone is a shallow copy;
 * other bodies return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class GridGlyphDataRecord extends hec.map.ElevationGlyphDataRecord implements java.lang.Cloneable {
    private double ticInterval;
    private boolean modified;
    private int unitSystem;
    private java.lang.String units;
    public GridGlyphDataRecord() {}
    public boolean getAutoContour() { return false; }
    public double getTicInterval() { return ticInterval; }
    private rma.util.ColorContour colorContour = new rma.util.ColorContour();
    public rma.util.ColorContour getColorContour() { return colorContour; }
    public void setTicInterval(double ticInterval) { this.ticInterval = ticInterval; }
    public void setColorContour(java.lang.Object value) { if (value instanceof rma.util.ColorContour) colorContour = (rma.util.ColorContour) value; }
    public void setModified(boolean modified) { this.modified = modified; }
    public void setAlpha(float a0) {}
    public void setUnits(java.lang.String units) { this.units = units; }
    public void setUnitSystem(int unitSystem) { this.unitSystem = unitSystem; }
    public boolean isModified() { return modified; }
    public int getUnitSystem() { return unitSystem; }
    public java.lang.String getUnits() { return units; }
    public void addObserver(java.util.Observer a0) {}
    public void deleteObserver(java.util.Observer a0) {}
    public hec.map.GridGlyphDataRecord clone() {
        try {
            return (hec.map.GridGlyphDataRecord) super.clone();
        } catch (java.lang.CloneNotSupportedException ex) {
            throw new java.lang.AssertionError(ex);
        }
    }
    public hec.data.ParamDouble getMaxClipping() { return null; }
    public hec.data.ParamDouble getMinClipping() { return null; }
}
