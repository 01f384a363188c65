/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Starts with a (disabled) clipping at each
 * end, which saving a grid layer's display record writes; the other bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class TerrainColorContour extends rma.util.ColorContour {
    public TerrainColorContour() { setMaxClipping(new rma.util.Clipping()); setMinClipping(new rma.util.Clipping()); }
    public void setMinValue(int a0) {}
    public void setMaxValue(int a0) {}
    public java.awt.Color getColor(int a0) { return null; }
}
