/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The map panel: its canvas (viewport()) draws the background, map-layer and
 * manager glyphs in that order, each through its own draw(Graphics, MapScale), on the scale
 * (scale()) that fits what the glyphs cover (their getBounds(), else their map's extent) until
 * the view is zoomed. Mouse events on the canvas go to the active map tool (setMapTool: the
 * tool's adapter class made for this panel and canvas); the pointer tool hands them to the glyph
 * under the mouse (popup, double-click, select), topmost first. The canvas's tooltip is the
 * first glyph's getToolTipText at the mouse. Map glyph listeners are told when a glyph is added
 * or removed. resetManagerMaps(list) leaves the list's managers shown and takes the others off.
 */
package hec.map;

public class MapPanel extends javax.swing.JPanel {
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(MapPanel.class.getName());
    private static MapPanel pressed;
    protected final java.util.List<java.lang.Object> managerGlyphs = new java.util.ArrayList<>();
    private java.util.List glyphs = new java.util.ArrayList<>();
    private final java.util.List<java.lang.Object> backgroundGlyphs = new java.util.ArrayList<>();
    private final java.util.List<hec.event.MapGlyphListener> glyphListeners = new java.util.ArrayList<>();
    private final java.util.List<hec.map.event.PaintCompleteListener> paintListeners = new java.util.ArrayList<>();
    private final hec.map.MapCanvas canvas = new hec.map.MapCanvas(this);
    private final hec.map.MapScale scale = new hec.map.MapScale(canvas);
    private hec.map.MapMouseAdapter tool;
    public MapPanel() {
        super(new java.awt.BorderLayout());
        add(canvas, java.awt.BorderLayout.CENTER);
        canvas.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override public void mousePressed(java.awt.event.MouseEvent e) { pressed = MapPanel.this; }
        });
    }
    /** The panel that last took a mouse press (null before any). */
    public static MapPanel getPressedPanel() { return pressed; }
    /** The topmost (last added) manager glyph of the named class (or a subclass of it). */
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String className) {
        for (int i = managerGlyphs.size() - 1; i >= 0; i--) {
            if (findGlyphOfClassIn(managerGlyphs.get(i), className)) return (hec.map.MapGlyph) managerGlyphs.get(i);
        }
        return null;
    }
    /** The canvas the map is drawn on. */
    @SuppressWarnings("unchecked")
    public <R extends hec.gfx2d.Viewport> R viewport() { return (R) canvas; }
    public hec.map.MapScale scale() { return scale; }
    /** Draws the glyphs again. */
    public void paintMap() { canvas.invalidateImage(); canvas.repaint(); }
    /** Returns once the map's image holds the glyphs as they are now. */
    public void waitforPaintComplete() {
        if (java.awt.EventQueue.isDispatchThread()) {
            canvas.renderIfNeeded();
            return;
        }
        try {
            java.awt.EventQueue.invokeAndWait(canvas::renderIfNeeded);
        } catch (java.lang.InterruptedException ex) {
            java.lang.Thread.currentThread().interrupt();
        } catch (java.lang.reflect.InvocationTargetException ex) {
            LOGGER.log(java.util.logging.Level.WARNING, "Map paint failed", ex.getCause());
        }
    }
    public hec.map.MapGlyph findGlyphOfClass(java.lang.String className, boolean a1) { return findGlyphOfClass(className); }
    public hec.map.MapScale scale(hec.map.MapGlyph a0) { return scale; }
    /** The manager glyphs of the named class (or a subclass of it). */
    public java.util.List findGlyphsOfClass(java.lang.String className) {
        java.util.List<java.lang.Object> out = new java.util.ArrayList<>();
        for (java.lang.Object g : managerGlyphs) {
            if (findGlyphOfClassIn(g, className)) out.add(g);
        }
        return out;
    }
    /** True when the object's class, a superclass or an interface of them has that name. */
    private static boolean findGlyphOfClassIn(java.lang.Object g, java.lang.String name) {
        java.util.Deque<java.lang.Class<?>> todo = new java.util.ArrayDeque<>(java.util.List.of(g.getClass()));
        while (!todo.isEmpty()) {
            java.lang.Class<?> c = todo.poll();
            if (c.getName().equals(name)) return true;
            if (c.getSuperclass() != null) todo.add(c.getSuperclass());
            todo.addAll(java.util.Arrays.asList(c.getInterfaces()));
        }
        return false;
    }
    /** The glyphs of the managers shown on this panel. */
    public java.util.List managerGlyphList() { return managerGlyphs; }
    public java.util.List backGroundGlyphList() { return backgroundGlyphs; }
    /** The glyphs of the map layers shown on this panel. */
    public java.util.List glyphList() { return glyphs; }
    public void setGlyphList(java.util.List glyphList) { glyphs = glyphList != null ? glyphList : new java.util.ArrayList<>(); glyphsChanged(); }
    public void setBackgroundGlyphList(java.util.List backgroundGlyphList) { backgroundGlyphs.clear(); if (backgroundGlyphList != null) backgroundGlyphs.addAll(backgroundGlyphList); glyphsChanged(); }
    public void setManagerGlyphList(java.util.List managerGlyphList) { managerGlyphs.clear(); if (managerGlyphList != null) managerGlyphs.addAll(managerGlyphList); glyphsChanged(); }
    /** Every glyph in drawing order: background, map layers, managers. */
    java.util.List<hec.map.MapGlyph> drawingOrder() {
        java.util.List<hec.map.MapGlyph> out = new java.util.ArrayList<>();
        for (java.util.List<?> l : java.util.Arrays.asList(backGroundGlyphList(), glyphList(), managerGlyphList())) {
            for (java.lang.Object g : l) if (g instanceof hec.map.MapGlyph && !out.contains(g)) out.add((hec.map.MapGlyph) g);
        }
        return out;
    }
    /** The shown glyphs, topmost first (the order a mouse event tries them in). */
    public java.util.List<hec.map.MapGlyph> pickOrder() {
        java.util.List<hec.map.MapGlyph> out = drawingOrder();
        out.removeIf(g -> !g.isShown());
        java.util.Collections.reverse(out);
        return out;
    }
    /** Each shown glyph draws itself on the panel's scale, in drawing order. */
    void drawGlyphs(java.awt.Graphics g) {
        if (!scale.hasRegionExtents()) updateExtents();
        for (hec.map.MapGlyph glyph : drawingOrder()) {
            if (!glyph.isShown()) continue;
            glyph._paintOk = true;
            java.awt.Graphics gg = g.create();
            try {
                glyph.draw(gg, scale);
            } catch (java.lang.RuntimeException ex) {
                LOGGER.log(java.util.logging.Level.WARNING, "Cannot draw " + glyph.getClass().getName(), ex);
            } finally {
                gg.dispose();
            }
        }
        hec.map.event.PaintCompleteEvent done = new hec.map.event.PaintCompleteEvent(this);
        for (hec.map.event.PaintCompleteListener l : new java.util.ArrayList<>(paintListeners)) l.paintComplete(done);
    }
    /** The region the scale fits: what the glyphs cover. */
    public void updateExtents() {
        hec.map.WorldRect r = new hec.map.WorldRect();
        for (hec.map.MapGlyph g : drawingOrder()) {
            hec.map.WorldRect b = null;
            try {
                b = g.getBounds();
            } catch (java.lang.RuntimeException ex) {
                LOGGER.log(java.util.logging.Level.FINE, "No extent for " + g.getClass().getName(), ex);
            }
            if (b != null && b.isValid() && java.lang.Math.abs(b.width()) < 1e30) r.grow(b);
        }
        scale.setRegionExtents(r);
    }
    public void addPaintCompleteListener(hec.map.event.PaintCompleteListener listener) { if (listener != null) paintListeners.add(listener); }
    public void getExtents() { updateExtents(); }
    public hec.map.WorldRect getCurrentExtents() { return scale.getWorldRect(); }
    public hec.model.UserInterface getUserInterface() { return null; }
    /** The glyph showing a manager or map object on this panel (null when it is not shown, also when its glyph has left the glyph lists). */
    public hec.map.MapGlyph findGlyphForMapObject(java.lang.Object mapObject) {
        java.lang.Object g = mapObject != null ? getClientProperty(mapObject) : null;
        return g instanceof hec.map.MapGlyph && (managerGlyphs.contains(g) || glyphs.contains(g) || backgroundGlyphs.contains(g)) ? (hec.map.MapGlyph) g : null;
    }
    public void removeMap(hec.map.MapObjectInterface mapObject) { removeManagerMap(mapObject); }
    public java.util.List cloneManagerGlyphList() { return new java.util.ArrayList<>(managerGlyphList()); }
    /** Shows the screen rectangle's part of the map in the whole canvas. */
    public void zoomIn(hec.map.LocalRect rect) { scale.zoomIn(rect); paintMap(); }
    /** Takes the object's glyph off this panel (closing it) and tells the glyph listeners. */
    public void removeManagerMap(hec.map.MapObjectInterface mapObject) {
        hec.map.MapGlyph glyph = findGlyphForMapObject(mapObject);
        if (glyph == null) return;
        managerGlyphs.remove(glyph);
        glyphs.remove(glyph);
        putClientProperty(mapObject, null);
        glyph.close();
        glyphsChanged();
    }
    /** Shows a manager's glyph on this panel and tells the glyph listeners. */
    public void addManagerMap(java.lang.Object glyph) {
        if (glyph instanceof hec.map.MapGlyph && !managerGlyphs.contains(glyph)) {
            managerGlyphs.add(glyph);
            glyphsChanged();
        }
    }
    /** The glyph of a map object of that class (or a subclass of it); null when none is shown. */
    public hec.map.MapGlyph findGlyphForMapObjectClass(java.lang.String className) {
        for (java.lang.Object g : managerGlyphs) {
            hec.map.MapObjectInterface m = ((hec.map.MapGlyph) g).getMap();
            if (m != null && findGlyphOfClassIn(m, className)) return (hec.map.MapGlyph) g;
        }
        return null;
    }
    /** Shows the managers (map objects) of the list mapObjects only: the others' glyphs are taken off, each one not shown gets the glyph mapped to its class. */
    public void resetManagerMaps(java.lang.Object mapObjects) {
        java.util.List<?> maps = mapObjects instanceof java.util.List ? (java.util.List<?>) mapObjects : java.util.Collections.emptyList();
        for (java.lang.Object g : cloneManagerGlyphList()) if (!maps.contains(((hec.map.MapGlyph) g).getMap())) removeManagerMap(((hec.map.MapGlyph) g).getMap());
        for (java.lang.Object m : maps) {
            hec.map.MapGlyph glyph = findGlyphForMapObject(m) == null ? hec.map.MapGlyphFactory.newMapGlyph(this, m) : null;
            if (glyph != null) { putClientProperty(m, glyph); addManagerMap(glyph); }
        }
    }
    public hec.map.MapToolPanel getMapToolPanel() { return null; }
    public void removeMapGlyphListener(hec.event.MapGlyphListener listener) { glyphListeners.remove(listener); }
    public void addMapGlyphListener(hec.event.MapGlyphListener listener) { if (listener != null && !glyphListeners.contains(listener)) glyphListeners.add(listener); }
    /** The glyphs changed: the extents follow, the map is drawn again and the listeners are told. */
    protected void glyphsChanged() {
        updateExtents();
        paintMap();
        for (hec.event.MapGlyphListener l : new java.util.ArrayList<>(glyphListeners)) l.mapGlyphsChanged();
    }
    public void buildGlyphList() { glyphsChanged(); }
    public void setExtents(hec.map.WorldRect extents, boolean a1) { scale.setWorldRect(extents); paintMap(); }
    public void setMaxExtents(hec.map.WorldRect extents) { scale.setRegionExtents(extents); }
    /** Shows glyph as the glyph of map object mapObject. */
    public void addManagerMap(hec.map.MapObject mapObject, hec.map.MapGlyph glyph, boolean a2) {
        if (mapObject == null || glyph == null) return;
        putClientProperty(mapObject, glyph);
        addManagerMap(glyph);
    }
    /** Makes the tool's adapter (its class, made for this panel and canvas) the one the canvas's mouse events go to. */
    public void setMapTool(hec.map.ButtonGifStrings value) {
        hec.map.MapMouseAdapter next = null;
        if (value != null && value.adapter != null) {
            try {
                next = (hec.map.MapMouseAdapter) java.lang.Class.forName(value.adapter).getConstructor(MapPanel.class, hec.map.MapCanvas.class).newInstance(this, canvas);
            } catch (java.lang.ReflectiveOperationException | java.lang.RuntimeException ex) {
                LOGGER.log(java.util.logging.Level.WARNING, "Cannot start the map tool " + value.adapter, ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex);
                return;
            }
        }
        if (tool != null) {
            canvas.removeMouseListener(tool);
            canvas.removeMouseMotionListener(tool);
            tool.abort();
        }
        tool = next;
        if (tool != null) {
            tool.init();
            canvas.addMouseListener(tool);
            canvas.addMouseMotionListener(tool);
            canvas.setCursor(tool.getCursor());
        }
    }
    /** The active map tool's adapter (null when none is). */
    public hec.map.MapMouseAdapter getMapTool() { return tool; }
    /** Shows the canvas's image as tools have drawn into it, without drawing the glyphs again. */
    public void paintImage() { ((hec.map.MapCanvas) viewport()).repaint(); }
    public java.util.List cloneCombinedGlyphList() { return drawingOrder(); }
    public hec.map.MapGlyph findGlyphOfClass(java.lang.Class glyphClass, boolean a1) { return glyphClass != null ? findGlyphOfClass(glyphClass.getName()) : null; }
    public float getGlyphLevel(hec.map.MapGlyph glyph) { return drawingOrder().indexOf(glyph); }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return hec.map.DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(); }
}
