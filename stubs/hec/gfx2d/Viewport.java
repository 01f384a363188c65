/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class Viewport extends javax.swing.JViewport {
    public Viewport() {}
    public hec.geometry.Axis getAxis(java.lang.String a0) { return null; }
    public void addGraphLabelItem(hec.gfx2d.GfxLabelItem a0) {}
    public hec.gfx2d.AxisTics getAxisTics(java.lang.String a0) { return null; }
    public hec.geometry.Scale getScale() { return null; }
    public java.util.Vector getGlyphVector() { return null; }
    public hec.gfx2d.AxisLabel getAxisLabel(java.lang.String a0) { return null; }
    public void addYAxisMarker(java.lang.String a0) {}
    public java.util.Vector getAxisMarkers() { return null; }
    public void addMapLegendItem(hec.map.ColorContourLegendItem a0) {}
    public java.awt.Graphics getBufferedGraphics() { return null; }
    public void addMapLabelItem(hec.map.MapLabelItem a0) {}
    public void setDrawGrids(java.lang.Object a0) {}
    public int computeMapScale() { return 0; }
}
