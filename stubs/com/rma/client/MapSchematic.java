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
    public MapSchematic(java.lang.String windowTitle) { this(windowTitle, true); }
    public MapSchematic(java.lang.String windowTitle, boolean a1) {
        super(windowTitle, true, true, true, true);
        title = windowTitle;
        defaultTitle = windowTitle;
        buildControls(windowTitle);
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
    public boolean addManagerMap(hec.map.MapObjectInterface manager, boolean a1) {
        boolean added = putManagerMap(manager);
        if (added) updateTitle();
        return added;
    }
    public boolean isManagerCompatible(com.rma.model.Manager a0, java.util.List a1) { return false; }
    public boolean isManagerCompatible(hec.map.MapObjectInterface a0) { return false; }
    public void removeManagerMap(hec.map.MapObjectInterface manager) { mapPanel.removeManagerMap(manager); }
    public void paintMap() { mapPanel.paintMap(); }
    public void removeMap(hec.map.MapObjectInterface map) { removeManagerMap(map); }
    public boolean addMap(hec.map.MapObjectInterface map) { return addManagerMap((java.lang.Object) map); }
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
     * Unlike JInternalFrame's setClosed, which fires a vetoable "closed" property change, disposes
     * the frame and sends INTERNAL_FRAME_CLOSED to internal frame listeners, this stub only
     * records the flag that isClosed returns; the window stays on the desktop and no listener
     * hears of it.
     */
    public void setClosed(boolean closed) throws java.beans.PropertyVetoException { this.closed = closed; }
    /** Adds the window's listeners (once: _listenersAdded tells). */
    protected void addListeners() { _listenersAdded = true; }
    /** Keeps the handler for map objects of the class objectClass (a Class or class name). */
    public void addMapMouseHandler(java.lang.Object objectClass, com.rma.client.MapMouseHandler handler) {
        if (objectClass != null && handler != null) mouseHandlers.put(objectClass instanceof java.lang.Class ? ((java.lang.Class<?>) objectClass).getName() : objectClass.toString(), handler);
    }
    public void removeMapMouseHandler(java.lang.Class objectClass) { if (objectClass != null) mouseHandlers.remove(objectClass.getName()); }
    /** The handler kept for the object's class, else for its nearest superclass or interface; null when none is. */
    public com.rma.client.MapMouseHandler getMapMouseHandler(java.lang.Object mapObject) {
        java.util.Deque<java.lang.Class<?>> todo = new java.util.ArrayDeque<>();
        if (mapObject != null) todo.add(mapObject.getClass());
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
    public void setTitle(java.lang.String newTitle) { title = newTitle; super.setTitle(newTitle); }
    protected void saveManagerGlyphs(org.jdom.Element a0) {}
    protected void closeWindow() {}
    /**
     * Unlike JInternalFrame's setMaximum, which fires a vetoable "maximum" property change and has
     * the desktop manager resize the frame to fill its desktop, this stub only records the flag
     * that isMaximum returns; the window's bounds do not change.
     */
    public void setMaximum(boolean maximum) throws java.beans.PropertyVetoException { this.maximum = maximum; }
    protected int getManagerTitleCount() { return 0; }
    public boolean containsMapObject(java.lang.Object mapObject) { return mapObject != null && mapPanel.findGlyphForMapObject(mapObject) != null; }
    /** Adds a map object through addManagerMap(map, true) (which a program's map window overrides), else puts it on the panel. */
    public boolean addManagerMap(java.lang.Object manager) { return manager instanceof hec.map.MapObjectInterface ? addManagerMap((hec.map.MapObjectInterface) manager, true) : putManagerMap(manager); }
    /** Puts the manager on the map panel with the glyph mapped to its class, after the managers it depends on (e.g. its stream alignment); false when it is there already or no glyph is mapped. */
    private boolean putManagerMap(java.lang.Object manager) {
        if (manager == null || containsMapObject(manager)) return false;
        java.util.List deps = manager instanceof com.rma.model.Manager ? ((com.rma.model.Manager) manager).getDependentManagers() : null;
        for (int i = 0; deps != null && i < deps.size(); i++) {
            if (deps.get(i) instanceof hec.map.MapObjectInterface && deps.get(i) != manager && !containsMapObject(deps.get(i))) addManagerMap(deps.get(i));
        }
        hec.map.MapGlyph glyph = hec.map.MapGlyphFactory.newMapGlyph(mapPanel, manager);
        if (glyph == null) return false;
        mapPanel.putClientProperty(manager, glyph);
        mapPanel.addManagerMap(glyph);
        hec.map.WorldRect view = manager instanceof com.rma.map.MapContainer ? ((com.rma.map.MapContainer) manager).getViewRect() : null;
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
    /** Takes the glyphs of the objects of mapObject's kind (mapObject's class, a subclass or superclass) off the panel, before mapObject is shown. */
    public void cleanGlyphs(java.lang.Object mapObject) {
        for (java.lang.Object g : mapObject == null ? java.util.Collections.emptyList() : mapPanel.cloneManagerGlyphList()) {
            java.lang.Object m = ((hec.map.MapGlyph) g).getMap();
            if (m != null && (mapObject.getClass().isInstance(m) || m.getClass().isInstance(mapObject))) mapPanel.removeManagerMap((hec.map.MapObjectInterface) m);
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
    public void addMaps(java.util.List maps) { if (maps != null) for (java.lang.Object m : maps) if (m instanceof hec.map.MapObjectInterface) addMap((hec.map.MapObjectInterface) m); }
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
