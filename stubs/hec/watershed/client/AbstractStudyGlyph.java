/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A map glyph of a study (its map object, a
 * StudyIfc, and panel kept as any glyph's): it draws the study's impact areas, reservoir pools,
 * levees, diversions, other projects and computation points (the projects only when the study's
 * condition holds them; once the layer menu turned layers on or off, only the points of a layer
 * turned on, the default layer holding those of no other layer), covers them (getBounds), finds
 * them at a map point (find*, 5 pixels around it), selects
 * one (select*, objectSelect) and hands the one under the mouse (findObject, which the project's
 * glyphs give) to the frame's current map module for its popup or double-click. Other bodies
 * return defaults (0, false, null).
 */
package hec.watershed.client;

public class AbstractStudyGlyph extends hec.map.MapGlyph {
    public java.lang.Object _alignment;
    public java.lang.Object _channelModList;
    public java.lang.Object _leveeList;
    public hec.model.CommonDataList _compPtList;
    private java.lang.Object _selected;
    private java.util.List<java.lang.Object> _layersOn;
    public AbstractStudyGlyph() {}
    public AbstractStudyGlyph(hec.map.MapPanel mapPanel, hec.watershed.model.StudyIfc study) { super(mapPanel, study); }
    private hec.watershed.model.StudyIfc study() { return getMap() instanceof hec.watershed.model.StudyIfc ? (hec.watershed.model.StudyIfc) getMap() : null; }
    /** The study's objects of that class that are shown: all computation points and impact areas, the projects its condition holds. */
    private java.util.List<java.lang.Object> objects(java.lang.Class<?> cls) {
        java.util.List<java.lang.Object> l = new java.util.ArrayList<>();
        hec.model.CommonDataListContainer c = study() != null ? study().getCommonDataListContainer() : null;
        hec.model.CommonDataList list = c != null ? c.getCommonDataList(cls.getName()) : null;
        hec.model.DataStruct[] all = list != null ? list.getObjectArray() : null;
        hec.watershed.model.Condition cond = study() != null ? study().getCondition() : null;
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i] != null && (!(all[i] instanceof hec.watershed.model.Project) || all[i] instanceof hec.watershed.model.ImpactArea
                || (cond != null && cond.hasProject((hec.watershed.model.Project) all[i])))) l.add(all[i]);
        }
        return l;
    }
    private double tol() { return _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0); }
    private hec.map.WorldPt wpt(hec.map.LocalPt pt) { return _mapPanel.scale().lp2wp(pt); }
    private static java.awt.Color alpha(java.awt.Color c) { return new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), 110); }
    private void region(java.awt.Graphics g, hec.map.MapScale s, hec.map.WorldRegion r, java.awt.Color c, java.lang.Object o) {
        if (r == null || r.pts.isEmpty()) return;
        java.awt.Polygon p = new java.awt.Polygon();
        for (java.lang.Object pt : r.pts) { hec.map.LocalPt lp = s.wp2lp((hec.map.WorldPt) pt); p.addPoint(lp.x, lp.y); }
        g.setColor(alpha(o == _selected ? java.awt.Color.yellow : c));
        g.fillPolygon(p);
        g.setColor(c.darker());
        g.drawPolygon(p);
    }
    /** Impact areas, reservoir pools, levees, diversions, other projects, then the computation points shown on top; the selected one in yellow. */
    public void draw(java.awt.Graphics g, hec.map.MapScale s) {
        for (java.lang.Object o : objects(hec.watershed.model.ImpactArea.class)) region(g, s, ((hec.watershed.model.ImpactArea) o).getRegion(), java.awt.Color.orange, o);
        for (java.lang.Object o : objects(hec.watershed.model.Reservoir.class)) region(g, s, ((hec.watershed.model.Reservoir) o).getRegion(), java.awt.Color.cyan, o);
        for (java.lang.Object o : objects(hec.watershed.model.Levee.class)) drawLine(g, ((hec.watershed.model.Levee) o).getLine(0), s, 2, o == _selected ? java.awt.Color.yellow : new java.awt.Color(140, 90, 40), java.awt.Color.black);
        for (java.lang.Object o : objects(hec.watershed.model.Diversion.class)) drawLine(g, ((hec.watershed.model.Diversion) o).getLine(), s, 1.5, o == _selected ? java.awt.Color.yellow : new java.awt.Color(0, 150, 0), null);
        for (java.lang.Object o : objects(hec.watershed.model.OtherProject.class)) {
            if (!(((hec.watershed.model.OtherProject) o).getReferencePt() instanceof hec.map.WorldPt)) continue;
            hec.map.LocalPt lp = s.wp2lp((hec.map.WorldPt) ((hec.watershed.model.OtherProject) o).getReferencePt());
            g.setColor(o == _selected ? java.awt.Color.yellow : java.awt.Color.magenta);
            g.fillRect(lp.x - 4, lp.y - 4, 9, 9);
            g.setColor(java.awt.Color.black);
            g.drawRect(lp.x - 4, lp.y - 4, 9, 9);
        }
        for (java.lang.Object o : objects(hec.watershed.model.ComputationPoint.class)) {
            hec.map.WorldPt p = ((hec.watershed.model.ComputationPoint) o).getReferencePt();
            if (p == null || !shown((hec.watershed.model.ComputationPoint) o)) continue;
            hec.map.LocalPt lp = s.wp2lp(p);
            g.setColor(o == _selected ? java.awt.Color.yellow : java.awt.Color.red);
            g.fillOval(lp.x - 4, lp.y - 4, 9, 9);
            g.setColor(java.awt.Color.black);
            g.drawOval(lp.x - 4, lp.y - 4, 9, 9);
        }
    }
    /** What the shown objects cover; null with none. */
    public hec.map.WorldRect getBounds() {
        hec.map.WorldRect r = new hec.map.WorldRect();
        for (java.lang.Class<?> c : new java.lang.Class<?>[] {hec.watershed.model.ImpactArea.class, hec.watershed.model.Reservoir.class}) {
            for (java.lang.Object o : objects(c)) {
                hec.map.WorldRegion reg = o instanceof hec.watershed.model.ImpactArea ? ((hec.watershed.model.ImpactArea) o).getRegion() : ((hec.watershed.model.Reservoir) o).getRegion();
                if (reg != null && !reg.pts.isEmpty()) r.grow(reg.getWorldRectBounds());
            }
        }
        for (java.lang.Object o : objects(hec.watershed.model.Levee.class)) grow(r, ((hec.watershed.model.Levee) o).getLine(0));
        for (java.lang.Object o : objects(hec.watershed.model.Diversion.class)) grow(r, ((hec.watershed.model.Diversion) o).getLine());
        for (java.lang.Object o : objects(hec.watershed.model.ComputationPoint.class)) if (((hec.watershed.model.ComputationPoint) o).getReferencePt() != null) r.growToPoint(((hec.watershed.model.ComputationPoint) o).getReferencePt());
        return r.isValid() ? r : null;
    }
    private static void grow(hec.map.WorldRect r, hec.map.WorldLine l) { if (l != null) for (java.lang.Object p : l.pts) r.growToPoint((hec.map.WorldPt) p); }
    /** The first shown object of that class whose line passes within tolerance of pt. */
    private hec.lang.NamedType near(java.lang.Class<?> cls, hec.map.WorldPt pt, double tolerance) {
        for (java.lang.Object o : objects(cls)) {
            hec.map.WorldLine l = ((hec.map.WorldLineHolder) o).getLine(0);
            if (l != null && l.nearPt(pt, tolerance)) return (hec.lang.NamedType) o;
        }
        return null;
    }
    /** The object under the screen point (the project's glyphs say which); null here. */
    public hec.lang.NamedType findObject(hec.map.LocalPt a0) { return null; }
    public hec.watershed.model.Condition getSelectedCondition() { return null; }
    /** The layer turned on or off (by the layer menu); the map drawn again. */
    public void setComputationLayerOn(hec.watershed.model.ComputationPointLayer layer, boolean on) {
        if (layer == null) return;
        if (_layersOn == null) _layersOn = new java.util.ArrayList<>();
        _layersOn.remove(layer);
        if (on) _layersOn.add(layer);
        if (_mapPanel != null) _mapPanel.paintMap();
    }
    /** Whether the point is drawn: all are until a layer is turned on or off; then a layer turned on holds it, or it is in no other layer and the default one is on. */
    private boolean shown(hec.watershed.model.ComputationPoint compPt) {
        if (_layersOn == null) return true;
        boolean inOther = false;
        for (java.lang.Object l : objects(hec.watershed.model.ComputationPointLayer.class))
            inOther |= !((hec.watershed.model.ComputationPointLayer) l).isDefaultLayer() && ((hec.watershed.model.ComputationPointLayer) l).contains(compPt);
        for (java.lang.Object l : _layersOn)
            if (((hec.watershed.model.ComputationPointLayer) l).contains(compPt) || (!inOther && ((hec.watershed.model.ComputationPointLayer) l).isDefaultLayer())) return true;
        return false;
    }
    public void clearSelection() { _selected = null; if (_mapPanel != null) _mapPanel.paintMap(); }
    public void clearSelection(java.lang.String a0) { clearSelection(); }
    public void selectCompPt(hec.watershed.model.ComputationPoint compPt, boolean a1, boolean a2) { mark(compPt); }
    public java.lang.String[] getNewProjectName(java.lang.String a0, java.lang.String a1) { return null; }
    public hec.model.StreamElement findStream(hec.watershed.model.ChannelMod a0, hec.map.streamAlignment.StreamAlignmentGlyph a1) { return null; }
    /** The shown other project whose point is within 5 pixels of pt. */
    public hec.lang.NamedType findOtherProject(hec.map.WorldPt pt) {
        for (java.lang.Object o : objects(hec.watershed.model.OtherProject.class)) {
            java.lang.Object p = ((hec.watershed.model.OtherProject) o).getReferencePt();
            if (p instanceof hec.map.WorldPt && Math.abs(((hec.map.WorldPt) p).e - pt.e) <= tol() && Math.abs(((hec.map.WorldPt) p).n - pt.n) <= tol()) return (hec.lang.NamedType) o;
        }
        return null;
    }
    public hec.lang.NamedType findChannelMod(hec.map.WorldPt pt, double tolerance) { return near(hec.watershed.model.ChannelMod.class, pt, tolerance); }
    public hec.lang.NamedType findReservoir(hec.map.WorldPt pt) { return study() != null ? study().findReservoir(pt) : null; }
    public hec.lang.NamedType findDiversion(hec.map.WorldPt pt, double tolerance) { return near(hec.watershed.model.Diversion.class, pt, tolerance); }
    public hec.lang.NamedType findLevee(hec.map.WorldPt pt, double tolerance) { return near(hec.watershed.model.Levee.class, pt, tolerance); }
    public hec.watershed.model.ComputationPoint findCompPt(hec.map.LocalPt pt) {
        hec.lang.NamedType cp = study() != null ? study().findCompPt(wpt(pt), tol()) : null;
        return cp instanceof hec.watershed.model.ComputationPoint ? (hec.watershed.model.ComputationPoint) cp : null;
    }
    public hec.watershed.model.OtherProject selectOtherProject(hec.map.LocalPt a0, boolean a1, boolean a2) { return null; }
    public hec.watershed.model.Reservoir selectReservoir(hec.map.LocalPt pt, boolean a1, boolean a2) { return (hec.watershed.model.Reservoir) select(findReservoir(wpt(pt))); }
    public hec.watershed.model.Diversion selectDiversion(hec.map.LocalPt pt, boolean a1, boolean a2) { return (hec.watershed.model.Diversion) select(findDiversion(wpt(pt), tol())); }
    private java.lang.Object select(java.lang.Object selection) { if (selection != null) mark(selection); return selection; }
    private void mark(java.lang.Object selection) { _selected = selection; if (_mapPanel != null) _mapPanel.paintMap(); }
    public void addSelection(hec.model.AbstractDataObject dataObject, boolean a1, boolean a2) { mark(dataObject); }
    /** The object under the mouse, selected. */
    public hec.lang.NamedType objectSelect(hec.map.LocalPt pt, int a1) { hec.lang.NamedType o = findObject(pt); mark(o); return o; }
    /** The popup of the object under the mouse, from the current map module. */
    public boolean objectPopupMenu(hec.map.LocalPt pt, int a1) {
        hec.lang.NamedType o = findObject(pt);
        if (o == null) return false;
        com.rma.client.Browser.getBrowserFrame().getCurrentModule().objectPopupMenu(o, pt);
        return true;
    }
    public boolean objectDoubleClick(hec.map.LocalPt pt, int a1) {
        hec.lang.NamedType o = findObject(pt);
        return o != null && com.rma.client.Browser.getBrowserFrame().getCurrentModule().objectDoubleClick(o, pt);
    }
}
