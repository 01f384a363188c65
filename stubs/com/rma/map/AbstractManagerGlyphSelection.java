/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.map;

public class AbstractManagerGlyphSelection {
    public hec.map.MapGlyph _glyph;
    public com.rma.client.PropertiesPage _extraPanel;
    public java.lang.Object _parentFrame;
    public java.lang.Object _mapPanel;
    public hec.map.ElevationGlyphDataRecord _copyOfData;
    public hec.map.MapGlyph _modelDas;
    public com.rma.swing.tree.DefaultCheckBoxNode _layerShown;
    public AbstractManagerGlyphSelection() {}
    public AbstractManagerGlyphSelection(hec.map.JLayerSelectionParent a0, javax.swing.JFrame a1, hec.map.MapPanel a2, hec.map.MapGlyph a3, java.lang.String a4) {}
    public boolean isMovableInList() { return false; }
    public boolean hasOptionDialog() { return false; }
    public void refresh() {}
    public void setDataRecord(hec.map.GlyphDataRecord a0) {}
    public void showOptionDialog() {}
    public void closeOptionDialog() {}
    public void setSelected(boolean a0) {}
    public void attributeChanged(java.lang.String a0, java.lang.String a1, boolean a2) {}
    public void addOptionsPopupMenu() {}
    public hec.map.MapGlyph getGlyph() { return null; }
}
