/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The map panel of a map window (MapSchematic): a tool bar over the map
 * (createDefaultMapTools(): the pointer, active from the start, and the pan tool). A manager's
 * glyph put on it brings its map object's tools (addMaptools) and registers its mouse handlers on
 * the map window (MapToolsGlyph); taking it off takes both away again.
 */
package com.rma.ui;

public class RmaMapPanel extends hec.map.MapPanel {
    public com.rma.client.MapSchematic _userInterface;
    /** The panel's manager glyphs. */
    public java.util.List _managerGlyphList = managerGlyphs;
    public hec.map.MapToolPanel _currentToolsPanel;
    public RmaMapPanel() {
        _currentToolsPanel = createDefaultMapTools();
        add(_currentToolsPanel, java.awt.BorderLayout.NORTH);
        _currentToolsPanel.selectButton(0);
    }
    public hec.map.MapToolPanel createDefaultMapTools() {
        hec.map.MapToolPanel tools = new hec.map.MapToolPanel(this);
        tools.addToolButton(new javax.swing.JToggleButton(), hec.map.PointerMouseAdapter.buildDefaultButtonGifStrings());
        tools.addToolButton(new javax.swing.JToggleButton(), hec.map.MousePanAdapter.buildDefaultButtonGifStrings());
        return tools;
    }
    public void showHideScrollbars() {}
    public hec.map.MapToolPanel getMapToolPanel() { return _currentToolsPanel; }
    /** The map window this panel is in. */
    public void setUserInterface(com.rma.client.MapSchematic userInterface) { _userInterface = userInterface; }
    /** The map window this panel is in, as its glyphs ask for it (e.g. RTS's icons for its tab's value flags). */
    @Override public hec.model.UserInterface getUserInterface() { return _userInterface instanceof hec.model.UserInterface ? (hec.model.UserInterface) _userInterface : null; }
    /** Adds the glyph with its map object's tools and its mouse handlers on the map window. */
    @Override public void addManagerMap(java.lang.Object glyph) {
        if (!(glyph instanceof hec.map.MapGlyph) || managerGlyphs.contains(glyph)) return;
        super.addManagerMap(glyph);
        hec.map.MapObjectInterface map = ((hec.map.MapGlyph) glyph).getMap();
        if (map instanceof hec.map.MapObjectInterface2) addMaptools((hec.map.MapObjectInterface2) map);
        if (glyph instanceof com.rma.map.MapToolsGlyph && _userInterface != null) ((com.rma.map.MapToolsGlyph) glyph).addMapMouseHandlers(_userInterface);
    }
    /** Takes the object's glyph off with its tools and its mouse handlers. */
    @Override public void removeManagerMap(hec.map.MapObjectInterface mapObject) {
        hec.map.MapGlyph glyph = findGlyphForMapObject(mapObject);
        if (glyph instanceof com.rma.map.MapToolsGlyph && _userInterface != null) ((com.rma.map.MapToolsGlyph) glyph).removeMapMouseHandlers(_userInterface);
        if (glyph != null && mapObject instanceof hec.map.MapObjectInterface2) _currentToolsPanel.removeMapTools(((hec.map.MapObjectInterface2) mapObject).getMapTools());
        super.removeManagerMap(mapObject);
    }
    protected void addMaptools(hec.map.MapObjectInterface2 mapObject) { _currentToolsPanel.addMapTools(mapObject.getMapTools()); }
}
