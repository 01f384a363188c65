/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.map;

public class IconGlyph extends hec.map.MapGlyph {
    public hec.map.mapPanel _mapPanel;
    private hec.iconlocationset.cookies.Mode mode;
    public IconGlyph() {}
    public IconGlyph(hec.map.MapPanel a0, hec.iconlocationset.model.IconLocationSet a1) {}
    public hec.iconlocationset.cookies.Mode getMode() { return mode; }
    public void drawTSNode(java.awt.Graphics a0, hec.map.MapScale a1, hec.iconlocationset.model.IconNode a2, boolean a3, boolean a4, boolean a5) {}
    public java.util.List getSelectedObjects() { return null; }
    public hec.iconlocationset.properties.TSGlobalProperties getProperties() { return null; }
    public java.lang.String getActiveLayerName(hec.iconlocationset.model.IconNode a0) { return null; }
    public void open() {}
    public javax.swing.Icon getIcon(hec.iconlocationset.model.IconNode a0) { return null; }
    public hec.iconlocationset.model.IconLocationSet getIconLocationSet() { return null; }
    public java.lang.String getIconType() { return null; }
    public void updatePlotIconsActions(boolean a0) {}
    public int getNumPlotIcons() { return 0; }
    public hec.iconlocationset.map.PlotIconBase getPlotIcon(int a0) { return null; }
    public void setMode(hec.iconlocationset.cookies.Mode a0) { this.mode = a0; }
}
