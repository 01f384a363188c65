/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 * Selecting and the content pane are the internal frame's own, so a selected map window is the
 * desktop's selected frame (the frame's active map window). It shows its title and its map panel
 * (an RmaMapPanel, as its callers take it); a manager added to it gets the glyph its class is
 * mapped to (MapGlyphFactory) on that panel.
 */
package com.rma.client;

public class MapSchematic extends javax.swing.JInternalFrame implements com.rma.client.MapWindow, java.beans.PropertyChangeListener {
    public boolean _listenersAdded;
    public java.lang.String title;
    public java.lang.Object _addingMaps;
    private boolean closed;
    private boolean maximum;
    private final com.rma.ui.RmaMapPanel mapPanel = new com.rma.ui.RmaMapPanel();
    /** The panel this map window shows. */
    public hec.map.MapPanel getMapPanel() { return mapPanel; }
    public MapSchematic() { this(""); }
    public MapSchematic(java.lang.String a0) { this(a0, true); }
    public MapSchematic(java.lang.String a0, boolean a1) {
        super(a0, true, true, true, true);
        title = a0;
        getContentPane().add(mapPanel);
    }
    public void toFront() {}
    public boolean addManagerMap(hec.map.MapObjectInterface a0, boolean a1) { return addManagerMap((java.lang.Object) a0); }
    public boolean isManagerCompatible(com.rma.model.Manager a0, java.util.List a1) { return false; }
    public boolean isManagerCompatible(hec.map.MapObjectInterface a0) { return false; }
    public void removeManagerMap(hec.map.MapObjectInterface a0) {
        hec.map.MapGlyph glyph = mapPanel.findGlyphForMapObject(a0);
        if (glyph != null) {
            mapPanel.managerGlyphList().remove(glyph);
            mapPanel.putClientProperty(a0, null);
        }
    }
    public void paintMap() {}
    public void removeMap(hec.map.MapObjectInterface a0) {}
    public boolean addMap(hec.map.MapObjectInterface a0) { return addManagerMap((java.lang.Object) a0); }
    public void activate() {}
    public boolean isClosed() { return closed; }
    public void setClosed(boolean a0) throws java.beans.PropertyVetoException { this.closed = a0; }
    protected void addListeners() {}
    public void addInternalFrameListener(javax.swing.event.InternalFrameAdapter a0) {}
    public com.rma.client.MapWindow detachMapAction() { return null; }
    public void reAddMapPanel() {}
    public com.rma.client.MapWindowImpl getMapWindow() { return null; }
    public void closeGlyphs() {}
    public void saveState(org.jdom.Element a0) {}
    public void loadState(org.jdom.Element a0) {}
    public void setTitle(java.lang.String a0) { title = a0; super.setTitle(a0); }
    protected void saveManagerGlyphs(org.jdom.Element a0) {}
    protected void closeWindow() {}
    public void setMaximum(boolean a0) throws java.beans.PropertyVetoException { this.maximum = a0; }
    protected int getManagerTitleCount() { return 0; }
    public boolean containsMapObject(java.lang.Object a0) { return a0 != null && mapPanel.findGlyphForMapObject(a0) != null; }
    /** Puts the manager on the map panel with the glyph mapped to its class; false when it is there already or no glyph is mapped. */
    public boolean addManagerMap(java.lang.Object a0) {
        if (a0 == null || containsMapObject(a0)) return false;
        hec.map.MapGlyph glyph = hec.map.MapGlyphFactory.newMapGlyph(mapPanel, a0);
        if (glyph == null) return false;
        mapPanel.putClientProperty(a0, glyph);
        mapPanel.addManagerMap(glyph);
        return true;
    }
    public void removeAllManagerMaps() {}
    public boolean isMaximum() { return maximum; }
    public void cleanGlyphs(java.lang.Object a0) {}
    public void removeAllMaps() {}
    public com.rma.model.AnalysisGroup getAnalysisGroup() { return null; }
    public void setAnalysisGroup(com.rma.model.AnalysisGroup a0) {}
    protected void buildControls(java.lang.String a0) {}
    public void addMaps(java.util.List a0) {}
    protected java.awt.Dimension getViewportSize() { return null; }
    public java.lang.String getDefaultTitle() { return null; }
    protected void updateTitle() {}
    public com.rma.model.AnalysisGroup createDefaultAnalysisGroup() { return null; }
    public boolean isAddingMaps() { return false; }
    public boolean shouldSaveLayout() { return false; }
    public void duplicateFrom(hec.map.MapPanel a0) {}
    public void setShouldSaveLayout(java.lang.Object a0) {}
    public void propertyChange(java.beans.PropertyChangeEvent a0) {}
}
