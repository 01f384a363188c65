/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. A stream alignment is a project
 * manager (AbstractManager); its file holds only its name and description as XML
 * (<StreamAlignment>), because the reach geometry classes are stand-ins too. The reach and
 * map members return defaults (null).
 */
package com.rma.model;

public class StreamAlignmentContainer extends com.rma.model.AbstractManager implements hec.map.streamAlignment.StreamAlignmentIfc {
    public StreamAlignmentContainer() {}
    public boolean readData() {
        com.rma.io.RmaFile f = getFile();
        if (f == null || !f.isFile()) return false;
        org.jdom.Document doc = com.rma.util.XMLUtilities.loadDocument(f);
        if (doc == null) return false;
        com.rma.util.XMLUtilities.loadNamedType(doc.getRootElement(), this);
        setModified(false);
        return true;
    }
    public boolean saveData(com.rma.io.RmaFile a0) {
        if (a0 == null) return false;
        org.jdom.Element root = new org.jdom.Element("StreamAlignment");
        com.rma.util.XMLUtilities.saveNamedType(root, this);
        return com.rma.util.XMLUtilities.saveDocument(new org.jdom.Document(root), a0);
    }
    public com.rma.io.RmaFile getFile() { return super.getFile(); }
    public void setModified(boolean a0) { super.setModified(a0); }
    public java.lang.String getName() { return super.getName(); }
    public void setName(java.lang.String a0) { super.setName(a0); }
    public hec.model.StreamElement findNearestReach(hec.map.WorldPt a0, hec.map.WorldPt a1) { return null; }
    public hec.model.StreamElement createReach(hec.model.StreamPolyLine a0, int a1) { return null; }
    public void connectAlignment(double a0) {}
    public hec.model.StreamElement findReach(java.lang.Object a0) { return null; }
    public hec.map.MapToolSet getMapTools() { return null; }
    public void reload() { readData(); }
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem a0) {}
    public <R extends java.util.List> R getElementVector() { return null; }
    public hec.model.StreamElement findReach(hec.map.WorldPt a0, double a1) { return null; }
}
