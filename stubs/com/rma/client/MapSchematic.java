/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A map window: an internal frame showing a map panel (createMapPanel(): the
 * panel class the program set with MapPanelFactory), laid out by buildControls(title), which the
 * constructor runs before addListeners() (subclasses add their own controls and listeners there;
 * addListeners runs once). Selecting and the content pane are the internal frame's own, so a
 * selected map window is the desktop's selected frame (the frame's active map window). A manager
 * added to it (addManagerMap(map, true), which subclasses override) gets the glyph its class is
 * mapped to (MapGlyphFactory) on its panel, after the managers it depends on, and the title is
 * updated (updateTitle, which subclasses build); cleanGlyphs takes those of its kind off. A map
 * container (a WAT alternative's schematic) shown gets the view it keeps (keepView, on Save).
 * activate brings the window up; the frame's map window activated listeners are told when it is
 * activated. It is its map panel's user interface. The mouse
 * handlers glyphs register are kept by object class (class name); the frame's current module
 * hands a map object's popup or double-click to the one for its class or nearest superclass.
 */
package com.rma.client;

public class MapSchematic extends javax.swing.JInternalFrame implements com.rma.client.MapWindow, java.beans.PropertyChangeListener, hec.model.UserInterface {
    public boolean _listenersAdded;
    public java.lang.String title;
    public java.lang.Object _addingMaps;
    private final java.lang.String defaultTitle;
    private boolean closed;
    private boolean maximum;
    private com.rma.ui.RmaMapPanel mapPanel;
    private final java.util.Map<java.lang.String, com.rma.client.MapMouseHandler> mouseHandlers = new java.util.HashMap<>();
    /** The panel this map window shows. */
    public hec.map.MapPanel getMapPanel() { return mapPanel; }
    public MapSchematic() { this(""); }
    public MapSchematic(java.lang.String a0) { this(a0, true); }
    public MapSchematic(java.lang.String a0, boolean a1) {
        super(a0, true, true, true, true);
        title = a0;
        defaultTitle = a0;
        buildControls(a0);
        addListeners();
        addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent e) {
                if (com.rma.client.Browser.getBrowserFrame() != null) com.rma.client.Browser.getBrowserFrame().mapWindowActivated(MapSchematic.this);
            }
        });
    }
    /** The map panel of the program's class, shown in this window. */
    protected com.rma.ui.RmaMapPanel createMapPanel() {
        com.rma.ui.RmaMapPanel panel = com.rma.factories.MapPanelFactory.createMapPanel();
        panel.setUserInterface(this);
        return panel;
    }
    /** Puts the manager on the map (see putManagerMap); the title follows what the map shows. */
    public boolean addManagerMap(hec.map.MapObjectInterface a0, boolean a1) {
        boolean added = putManagerMap(a0);
        if (added) updateTitle();
        return added;
    }
    public boolean isManagerCompatible(com.rma.model.Manager a0, java.util.List a1) { return false; }
    public boolean isManagerCompatible(hec.map.MapObjectInterface a0) { return false; }
    public void removeManagerMap(hec.map.MapObjectInterface a0) { mapPanel.removeManagerMap(a0); }
    public void paintMap() { mapPanel.paintMap(); }
    public void removeMap(hec.map.MapObjectInterface a0) { removeManagerMap(a0); }
    public boolean addMap(hec.map.MapObjectInterface a0) { return addManagerMap((java.lang.Object) a0); }
    /** Brings the window up: de-iconified, in front and selected. */
    public void activate() {
        try {
            if (isIcon()) setIcon(false);
            moveToFront();
            setSelected(true);
        } catch (java.beans.PropertyVetoException ex) {
            java.util.logging.Logger.getLogger(MapSchematic.class.getName()).log(java.util.logging.Level.FINE, ex.getMessage());
        }
    }
    public boolean isClosed() { return closed; }
    /**
     * Only keeps the flag, unlike JInternalFrame.setClosed, which asks vetoable-change listeners,
     * then disposes the window and fires the closed property change; here the window stays up and
     * no one is told.
     */
    public void setClosed(boolean a0) throws java.beans.PropertyVetoException { this.closed = a0; }
    /** Adds the window's listeners (once: _listenersAdded tells). */
    protected void addListeners() { _listenersAdded = true; }
    /** Keeps the handler for map objects of the class a0 (a Class or class name). */
    public void addMapMouseHandler(java.lang.Object a0, com.rma.client.MapMouseHandler a1) {
        if (a0 != null && a1 != null) mouseHandlers.put(a0 instanceof java.lang.Class ? ((java.lang.Class<?>) a0).getName() : a0.toString(), a1);
    }
    public void removeMapMouseHandler(java.lang.Class a0) { if (a0 != null) mouseHandlers.remove(a0.getName()); }
    /** The handler kept for the object's class, else for its nearest superclass or interface; null when none is. */
    public com.rma.client.MapMouseHandler getMapMouseHandler(java.lang.Object a0) {
        java.util.Deque<java.lang.Class<?>> todo = new java.util.ArrayDeque<>();
        if (a0 != null) todo.add(a0.getClass());
        while (!todo.isEmpty()) {
            java.lang.Class<?> c = todo.poll();
            com.rma.client.MapMouseHandler h = mouseHandlers.get(c.getName());
            if (h != null) return h;
            if (c.getSuperclass() != null) todo.add(c.getSuperclass());
            todo.addAll(java.util.Arrays.asList(c.getInterfaces()));
        }
        return null;
    }
    public com.rma.client.MapWindow detachMapAction() { return null; }
    public void reAddMapPanel() {}
    public com.rma.client.MapWindowImpl getMapWindow() { return null; }
    public void closeGlyphs() { for (java.lang.Object g : mapPanel.cloneManagerGlyphList()) ((hec.map.MapGlyph) g).close(); }
    public void saveState(org.jdom.Element a0) {}
    public void loadState(org.jdom.Element a0) {}
    public void setTitle(java.lang.String a0) { title = a0; super.setTitle(a0); }
    protected void saveManagerGlyphs(org.jdom.Element a0) {}
    protected void closeWindow() {}
    /**
     * Only keeps the flag, unlike JInternalFrame.setMaximum, which asks vetoable-change listeners
     * and fires the maximum property change that makes the desktop resize the window; here its
     * size never changes.
     */
    public void setMaximum(boolean a0) throws java.beans.PropertyVetoException { this.maximum = a0; }
    protected int getManagerTitleCount() { return 0; }
    public boolean containsMapObject(java.lang.Object a0) { return a0 != null && mapPanel.findGlyphForMapObject(a0) != null; }
    /** Adds a map object through addManagerMap(map, true) (which a program's map window overrides), else puts it on the panel. */
    public boolean addManagerMap(java.lang.Object a0) { return a0 instanceof hec.map.MapObjectInterface ? addManagerMap((hec.map.MapObjectInterface) a0, true) : putManagerMap(a0); }
    /** Puts the manager on the map panel with the glyph mapped to its class, after the managers it depends on (e.g. its stream alignment); false when it is there already or no glyph is mapped. */
    private boolean putManagerMap(java.lang.Object a0) {
        if (a0 == null || containsMapObject(a0)) return false;
        java.util.List deps = a0 instanceof com.rma.model.Manager ? ((com.rma.model.Manager) a0).getDependentManagers() : null;
        for (int i = 0; deps != null && i < deps.size(); i++) {
            if (deps.get(i) instanceof hec.map.MapObjectInterface && deps.get(i) != a0 && !containsMapObject(deps.get(i))) addManagerMap(deps.get(i));
        }
        hec.map.MapGlyph glyph = hec.map.MapGlyphFactory.newMapGlyph(mapPanel, a0);
        if (glyph == null) return false;
        mapPanel.putClientProperty(a0, glyph);
        mapPanel.addManagerMap(glyph);
        hec.map.WorldRect view = a0 instanceof com.rma.map.MapContainer ? ((com.rma.map.MapContainer) a0).getViewRect() : null;
        if (view != null) mapPanel.setExtents(view, false);
        return true;
    }
    /** Keeps this window's view in each map container it shows: its view and zoom, then its origin (the container saves them then). */
    void keepView() {
        hec.map.WorldRect view = mapPanel.scale().getWorldRect();
        for (java.lang.Object g : mapPanel.cloneManagerGlyphList()) {
            java.lang.Object m = ((hec.map.MapGlyph) g).getMap();
            if (!(m instanceof com.rma.map.MapContainer)) continue;
            ((com.rma.map.MapContainer) m).setViewRect(view);
            ((com.rma.map.MapContainer) m).setZoom(mapPanel.scale().getZoom());
            ((com.rma.map.MapContainer) m).setOrigin(new hec.map.WorldPt(view.w, view.n));
        }
    }
    public void removeAllManagerMaps() { for (java.lang.Object g : mapPanel.cloneManagerGlyphList()) removeManagerMap(((hec.map.MapGlyph) g).getMap()); }
    public boolean isMaximum() { return maximum; }
    /** Takes the glyphs of the objects of a0's kind (a0's class, a subclass or superclass) off the panel, before a0 is shown. */
    public void cleanGlyphs(java.lang.Object a0) {
        for (java.lang.Object g : a0 == null ? java.util.Collections.emptyList() : mapPanel.cloneManagerGlyphList()) {
            java.lang.Object m = ((hec.map.MapGlyph) g).getMap();
            if (m != null && (a0.getClass().isInstance(m) || m.getClass().isInstance(a0))) mapPanel.removeManagerMap((hec.map.MapObjectInterface) m);
        }
    }
    public void removeAllMaps() { removeAllManagerMaps(); }
    public com.rma.model.AnalysisGroup getAnalysisGroup() { return null; }
    public void setAnalysisGroup(com.rma.model.AnalysisGroup a0) {}
    /** Lays the window out: the map panel fills it below the controls a subclass adds above it (grid row 0). */
    protected void buildControls(java.lang.String a0) {
        mapPanel = createMapPanel();
        getContentPane().setLayout(new java.awt.GridBagLayout());
        getContentPane().add(mapPanel, new java.awt.GridBagConstraints(0, 1, 1, 1, 1d, 1d, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
    }
    public void addMaps(java.util.List a0) { if (a0 != null) for (java.lang.Object m : a0) if (m instanceof hec.map.MapObjectInterface) addMap((hec.map.MapObjectInterface) m); }
    /** The size of the map panel's canvas. */
    protected java.awt.Dimension getViewportSize() { return ((java.awt.Component) mapPanel.viewport()).getSize(); }
    /** The title the window was made with. */
    public java.lang.String getDefaultTitle() { return defaultTitle; }
    protected void updateTitle() {}
    /** A new, empty analysis group (the simulations compared on this map) of the program's class (its frame's getAnalysisGroupClass). */
    public com.rma.model.AnalysisGroup createDefaultAnalysisGroup() {
        try {
            return (com.rma.model.AnalysisGroup) com.rma.client.Browser.getBrowserFrame().getAnalysisGroupClass().getDeclaredConstructor().newInstance();
        } catch (java.lang.ReflectiveOperationException ex) {
            return new com.rma.model.AnalysisGroup();
        }
    }
    public boolean isAddingMaps() { return java.lang.Boolean.TRUE.equals(_addingMaps); }
    public boolean shouldSaveLayout() { return false; }
    public void duplicateFrom(hec.map.MapPanel a0) {}
    public void setShouldSaveLayout(java.lang.Object a0) {}
    public void propertyChange(java.beans.PropertyChangeEvent a0) {}
}
