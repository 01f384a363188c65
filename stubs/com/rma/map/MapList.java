/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.map;

public class MapList {
    private java.util.List mapsList = new java.util.ArrayList();
    private hec.map.WorldPt origin;
    private double zoom;
    private java.awt.Dimension mapWindowSize;
    private java.awt.Point mapWindowLocation;
    private hec.map.WorldRect viewRect;
    public MapList() {}
    public void readData(org.jdom.Element a0) {}
    public void saveData(org.jdom.Element a0) {}
    public void setProject(com.rma.model.Project a0) {}
    public java.util.List getMapsList() { return mapsList; }
    public void setMapsList(java.util.List a0) { this.mapsList = a0; }
    public boolean isModified() { return false; }
    public hec.map.WorldPt getOrigin() { return origin; }
    public void setOrigin(hec.map.WorldPt a0) { this.origin = a0; }
    public void setZoom(double a0) { this.zoom = a0; }
    public double getZoom() { return zoom; }
    public void addMap(hec.map.MapObject a0) {}
    public boolean removeMap(hec.map.MapIdentifier a0) { return false; }
    public void setMapWindowSize(java.awt.Dimension a0) { this.mapWindowSize = a0; }
    public void setMapWindowLocation(java.awt.Point a0) { this.mapWindowLocation = a0; }
    public java.awt.Dimension getMapWindowSize() { return mapWindowSize; }
    public java.awt.Point getMapWindowLocation() { return mapWindowLocation; }
    public hec.map.WorldRect getViewRect() { return viewRect; }
    public void setViewRect(hec.map.WorldRect a0) { this.viewRect = a0; }
    public boolean hasMapsSet() { return false; }
    public void setFile(com.rma.io.RmaFile a0) {}
    public void saveData() {}
}
