/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class TerrainColorContour extends rma.util.ColorContour {
    public TerrainColorContour() {}
    public void setMinValue(int a0) {}
    public void setMaxValue(int a0) {}
    public java.awt.Color getColor(int a0) { return null; }
}
