/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class ManagerGlyphSelection {
    public com.rma.client.BrowserAction _layerShown;
    public hec.map.ModelDrawingAttributeSet _modelDas;
    public hec.map.MapGlyph _glyph;
    public com.rma.ui.ContentTree _parent;
    public ManagerGlyphSelection() {}
    public ManagerGlyphSelection(hec.map.JLayerSelectionParent a0, javax.swing.JFrame a1, hec.map.MapPanel a2, hec.map.MapGlyph a3, java.lang.String a4) {}
    public void showOptionDialog() {}
    public void closeOptionDialog() {}
    public com.rma.client.BrowserAction getGlyph() { return null; }
}
