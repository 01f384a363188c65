/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class G2dPanel extends javax.swing.JPanel {
    public G2dPanel() {}
    protected hec.gfx2d.G2dDialog createPopupPlot() { return null; }
    public void buildComponents(hec.gfx2d.PlotLayout a0) {}
    public void showPopupPlot() {}
    public java.util.Vector getPlotObjects() { return null; }
    public void setPlotObjects(java.util.List a0) {}
    public void configurePanel(hec.gfx2d.G2dPanelProp a0) {}
    public void setIgnorePopupPlotEvents(boolean a0) {}
    public void buildComponents(java.lang.Object a0) {}
    public hec.gfx2d.AxisTics getAxisTics(int a0) { return null; }
    public void setDirty() {}
    public void setLayout(javax.swing.GroupLayout a0) {}
    /** The panel draws no viewports of its own. */
    public hec.gfx2d.Viewport[] getViewports() { return new hec.gfx2d.Viewport[0]; }
    public hec.geometry.Axis getViewportAxis(hec.gfx2d.Viewport a0, int a1) { return null; }
    public void clearPanel() {}
    public void buildComponents(java.util.List a0, java.util.List a1) {}
    public void setLegendVisible(boolean a0) {}
    public hec.gfx2d.LegendPanel getLegendPanel() { return null; }
    public int print(java.awt.Graphics a0, java.awt.print.PageFormat a1, int a2) { return 0; }
    public void paintGfx(java.awt.Graphics a0) {}
    public void paintGfx() {}
    public void setTitle(java.lang.Object a0) {}
    public static java.awt.Color[] getLineColors() { return null; }
    public boolean ignorePopupPlotEvent() { return false; }
    public java.lang.String getTitle() { return null; }
    public hec.geometry.Scale[] getScales() { return null; }
    public void setDisplayUnitsSystem(int a0) {}
    public hec.gfx2d.AxisLabel getAxisLabel(int a0) { return null; }
}
