/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class StreamAlignmentContainer implements hec.map.streamAlignment.StreamAlignmentIfc {
    private com.rma.io.RmaFile file;
    private java.lang.String name;
    public StreamAlignmentContainer() {}
    public com.rma.io.RmaFile getFile() { return file; }
    public void setFile(com.rma.io.RmaFile a0) { this.file = a0; }
    public void readData() {}
    public void setName(java.lang.String a0) { this.name = a0; }
    public void saveData() {}
    public java.lang.String getName() { return name; }
    public hec.model.StreamElement findNearestReach(hec.map.WorldPt a0, hec.map.WorldPt a1) { return null; }
    public hec.model.StreamElement createReach(hec.model.StreamPolyLine a0, int a1) { return null; }
    public void connectAlignment(double a0) {}
    public void setModified(boolean a0) {}
    public hec.model.StreamElement findReach(java.lang.Object a0) { return null; }
    public java.lang.Object getMapTools() { return null; }
    public void reload() {}
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem a0) {}
    public <R extends java.util.List> R getElementVector() { return null; }
    public hec.model.StreamElement findReach(hec.map.WorldPt a0, double a1) { return null; }
}
