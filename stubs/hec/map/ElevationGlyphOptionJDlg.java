/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class ElevationGlyphOptionJDlg {
    public hec.map.GridGlyphDataRecord _data;
    public com.rma.client.BrowserFrame jCheckBoxDrawEdges;
    public ElevationGlyphOptionJDlg() {}
    public ElevationGlyphOptionJDlg(java.awt.Frame a0, boolean a1) {}
    public ElevationGlyphOptionJDlg(java.lang.Object a0, boolean a1, java.lang.Object a2, hec.map.ElevationGlyph a3, hec.map.ElevationGlyphDataRecord a4, java.lang.Object a5) {}
    public boolean imageUpdate(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5) { return false; }
    protected void jButtonApply_actionPerformed(java.awt.event.ActionEvent a0) {}
    public void setVisible(boolean a0) {}
    public void setGlyphDataRecord(hec.map.ElevationGlyphDataRecord a0) {}
    public void setTitle(java.lang.String a0) {}
    public void setMapGlyph(hec.map.ElevationGlyph a0) {}
    public void setMapPanel(hec.map.MapPanel a0) {}
    public void setSliderClippingScale(double a0) {}
    public java.lang.Object getContentPane() { return null; }
    public void setAdvancedButtonVisible(boolean a0) {}
    public void addListeners() {}
}
