/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The map layers of a WAT schematic and the view
 * of its map window (origin, zoom, view rectangle, window size and location). saveData(root)
 * writes them into a MapList child element of root, readData(root) reads them back (the maps
 * found among the project's by path). Members without a caller's use return defaults.
 */
package com.rma.map;

public class MapList {
    private java.util.List mapsList = new java.util.ArrayList();
    private com.rma.model.Project project;
    private hec.map.WorldPt origin;
    private double zoom;
    private java.awt.Dimension mapWindowSize;
    private java.awt.Point mapWindowLocation;
    private hec.map.WorldRect viewRect;
    public MapList() {}
    public void readData(org.jdom.Element parent) {
        org.jdom.Element e = parent.getChild("MapList");
        if (e == null) return;
        double[] o = numbers(e, "Origin"), v = numbers(e, "View"), size = numbers(e, "Size"), at = numbers(e, "Location");
        origin = o != null ? new hec.map.WorldPt(o[0], o[1]) : null;
        viewRect = v != null ? new hec.map.WorldRect(v[0], v[1], v[2], v[3]) : null;
        mapWindowSize = size != null ? new java.awt.Dimension((int) size[0], (int) size[1]) : null;
        mapWindowLocation = at != null ? new java.awt.Point((int) at[0], (int) at[1]) : null;
        zoom = e.getAttributeValue("Zoom") != null ? java.lang.Double.parseDouble(e.getAttributeValue("Zoom")) : 0d;
        mapsList = new java.util.ArrayList();
        for (java.lang.Object m : e.getChildren("Map")) {
            java.lang.String path = ((org.jdom.Element) m).getAttributeValue("Path");
            for (java.lang.Object p : project != null ? project.getMaps() : java.util.Collections.emptyList()) {
                if (p instanceof hec.map.MapObject && path.equals(((hec.map.MapObject) p).getMapIdentifier().getPath())) mapsList.add(p);
            }
        }
    }
    /** The attribute's numbers (separated by spaces), or null without it. */
    private static double[] numbers(org.jdom.Element e, java.lang.String name) {
        java.lang.String s = e.getAttributeValue(name);
        return s == null ? null : java.util.Arrays.stream(s.trim().split(" ")).mapToDouble(java.lang.Double::parseDouble).toArray();
    }
    public void saveData(org.jdom.Element parent) {
        org.jdom.Element e = new org.jdom.Element("MapList");
        if (origin != null) e.setAttribute("Origin", origin.e + " " + origin.n);
        if (viewRect != null) e.setAttribute("View", viewRect.w + " " + viewRect.n + " " + viewRect.e + " " + viewRect.s);
        if (mapWindowSize != null) e.setAttribute("Size", mapWindowSize.width + " " + mapWindowSize.height);
        if (mapWindowLocation != null) e.setAttribute("Location", mapWindowLocation.x + " " + mapWindowLocation.y);
        e.setAttribute("Zoom", java.lang.String.valueOf(zoom));
        for (java.lang.Object m : mapsList) {
            e.addContent(new org.jdom.Element("Map").setAttribute("Path", ((hec.map.MapObject) m).getMapIdentifier().getPath()));
        }
        parent.addContent(e);
    }
    public void setProject(com.rma.model.Project newProject) { project = newProject; }
    public java.util.List getMapsList() { return mapsList; }
    public void setMapsList(java.util.List mapsList) { this.mapsList = mapsList; }
    public boolean isModified() { return false; }
    public hec.map.WorldPt getOrigin() { return origin; }
    public void setOrigin(hec.map.WorldPt origin) { this.origin = origin; }
    public void setZoom(double zoom) { this.zoom = zoom; }
    public double getZoom() { return zoom; }
    public void addMap(hec.map.MapObject map) { if (!mapsList.contains(map)) mapsList.add(map); }
    /** Takes the map of that path off the list; true when it was there. */
    public boolean removeMap(hec.map.MapIdentifier mapIdentifier) {
        return mapsList.removeIf(m -> m instanceof hec.map.MapObject && java.util.Objects.equals(((hec.map.MapObject) m).getMapIdentifier().getPath(), mapIdentifier.getPath()));
    }
    public void setMapWindowSize(java.awt.Dimension mapWindowSize) { this.mapWindowSize = mapWindowSize; }
    public void setMapWindowLocation(java.awt.Point mapWindowLocation) { this.mapWindowLocation = mapWindowLocation; }
    public java.awt.Dimension getMapWindowSize() { return mapWindowSize; }
    public java.awt.Point getMapWindowLocation() { return mapWindowLocation; }
    public hec.map.WorldRect getViewRect() { return viewRect; }
    public void setViewRect(hec.map.WorldRect viewRect) { this.viewRect = viewRect; }
    public boolean hasMapsSet() { return !mapsList.isEmpty(); }
    public void setFile(com.rma.io.RmaFile a0) {}
    public void saveData() {}
}
