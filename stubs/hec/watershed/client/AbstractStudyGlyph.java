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
    public AbstractStudyGlyph(hec.map.MapPanel a0, hec.watershed.model.StudyIfc a1) { super(a0, a1); }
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
    private hec.map.WorldPt wpt(hec.map.LocalPt a0) { return _mapPanel.scale().lp2wp(a0); }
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
    /** The first shown object of that class whose line passes within a1 of a0. */
    private hec.lang.NamedType near(java.lang.Class<?> cls, hec.map.WorldPt a0, double a1) {
        for (java.lang.Object o : objects(cls)) {
            hec.map.WorldLine l = ((hec.map.WorldLineHolder) o).getLine(0);
            if (l != null && l.nearPt(a0, a1)) return (hec.lang.NamedType) o;
        }
        return null;
    }
    /** The object under the screen point (the project's glyphs say which); null here. */
    public hec.lang.NamedType findObject(hec.map.LocalPt a0) { return null; }
    public hec.watershed.model.Condition getSelectedCondition() { return null; }
    /** The layer turned on or off (by the layer menu); the map drawn again. */
    public void setComputationLayerOn(hec.watershed.model.ComputationPointLayer a0, boolean a1) {
        if (a0 == null) return;
        if (_layersOn == null) _layersOn = new java.util.ArrayList<>();
        _layersOn.remove(a0);
        if (a1) _layersOn.add(a0);
        if (_mapPanel != null) _mapPanel.paintMap();
    }
    /** Whether the point is drawn: all are until a layer is turned on or off; then a layer turned on holds it, or it is in no other layer and the default one is on. */
    private boolean shown(hec.watershed.model.ComputationPoint a0) {
        if (_layersOn == null) return true;
        boolean inOther = false;
        for (java.lang.Object l : objects(hec.watershed.model.ComputationPointLayer.class))
            inOther |= !((hec.watershed.model.ComputationPointLayer) l).isDefaultLayer() && ((hec.watershed.model.ComputationPointLayer) l).contains(a0);
        for (java.lang.Object l : _layersOn)
            if (((hec.watershed.model.ComputationPointLayer) l).contains(a0) || (!inOther && ((hec.watershed.model.ComputationPointLayer) l).isDefaultLayer())) return true;
        return false;
    }
    public void clearSelection() { _selected = null; if (_mapPanel != null) _mapPanel.paintMap(); }
    public void clearSelection(java.lang.String a0) { clearSelection(); }
    public void selectCompPt(hec.watershed.model.ComputationPoint a0, boolean a1, boolean a2) { mark(a0); }
    public java.lang.String[] getNewProjectName(java.lang.String a0, java.lang.String a1) { return null; }
    public hec.model.StreamElement findStream(hec.watershed.model.ChannelMod a0, hec.map.streamAlignment.StreamAlignmentGlyph a1) { return null; }
    /** The shown other project whose point is within 5 pixels of a0. */
    public hec.lang.NamedType findOtherProject(hec.map.WorldPt a0) {
        for (java.lang.Object o : objects(hec.watershed.model.OtherProject.class)) {
            java.lang.Object p = ((hec.watershed.model.OtherProject) o).getReferencePt();
            if (p instanceof hec.map.WorldPt && Math.abs(((hec.map.WorldPt) p).e - a0.e) <= tol() && Math.abs(((hec.map.WorldPt) p).n - a0.n) <= tol()) return (hec.lang.NamedType) o;
        }
        return null;
    }
    public hec.lang.NamedType findChannelMod(hec.map.WorldPt a0, double a1) { return near(hec.watershed.model.ChannelMod.class, a0, a1); }
    public hec.lang.NamedType findReservoir(hec.map.WorldPt a0) { return study() != null ? study().findReservoir(a0) : null; }
    public hec.lang.NamedType findDiversion(hec.map.WorldPt a0, double a1) { return near(hec.watershed.model.Diversion.class, a0, a1); }
    public hec.lang.NamedType findLevee(hec.map.WorldPt a0, double a1) { return near(hec.watershed.model.Levee.class, a0, a1); }
    public hec.watershed.model.ComputationPoint findCompPt(hec.map.LocalPt a0) {
        hec.lang.NamedType cp = study() != null ? study().findCompPt(wpt(a0), tol()) : null;
        return cp instanceof hec.watershed.model.ComputationPoint ? (hec.watershed.model.ComputationPoint) cp : null;
    }
    public hec.watershed.model.OtherProject selectOtherProject(hec.map.LocalPt a0, boolean a1, boolean a2) { return null; }
    public hec.watershed.model.Reservoir selectReservoir(hec.map.LocalPt a0, boolean a1, boolean a2) { return (hec.watershed.model.Reservoir) select(findReservoir(wpt(a0))); }
    public hec.watershed.model.Diversion selectDiversion(hec.map.LocalPt a0, boolean a1, boolean a2) { return (hec.watershed.model.Diversion) select(findDiversion(wpt(a0), tol())); }
    private java.lang.Object select(java.lang.Object a0) { if (a0 != null) mark(a0); return a0; }
    private void mark(java.lang.Object a0) { _selected = a0; if (_mapPanel != null) _mapPanel.paintMap(); }
    public void addSelection(hec.model.AbstractDataObject a0, boolean a1, boolean a2) { mark(a0); }
    /** The object under the mouse, selected. */
    public hec.lang.NamedType objectSelect(hec.map.LocalPt a0, int a1) { hec.lang.NamedType o = findObject(a0); mark(o); return o; }
    /** The popup of the object under the mouse, from the current map module. */
    public boolean objectPopupMenu(hec.map.LocalPt a0, int a1) {
        hec.lang.NamedType o = findObject(a0);
        if (o == null) return false;
        com.rma.client.Browser.getBrowserFrame().getCurrentModule().objectPopupMenu(o, a0);
        return true;
    }
    public boolean objectDoubleClick(hec.map.LocalPt a0, int a1) {
        hec.lang.NamedType o = findObject(a0);
        return o != null && com.rma.client.Browser.getBrowserFrame().getCurrentModule().objectDoubleClick(o, a0);
    }
}
