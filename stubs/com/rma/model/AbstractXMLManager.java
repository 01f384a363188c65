/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A manager kept in an XML file:
 * readData() loads getFile() as a JDOM document and hands it to loadDocument(Document), which
 * subclasses override (some read straight into _name/_description/_index, which back the
 * getters); writeXMLFile writes a document; saving goes through AbstractManager.
 * isFrozen() tells whether the manager's project entry is frozen. The grid/forecast members are
 * defaults (0, false, null) that subclasses override.
 */
package com.rma.model;

public class AbstractXMLManager extends com.rma.model.AbstractManager {
    public java.lang.Object _index;
    public java.lang.String _name;
    public java.lang.Object _description;
    private hec.map.GridGlyphDataRecord dataRecord;
    private com.rma.message.MessageTaker messageTaker;
    public AbstractXMLManager() {}
    public AbstractXMLManager(java.lang.String name, java.lang.String description) { super(name, description); }
    public float[] getElevation(double[] a0, double[] a1) { return null; }
    public double getMaximumElevation() { return 0d; }
    public double getMinimumElevation() { return 0d; }
    public double getNoDataValue() { return 0d; }
    /** _name, _description and _index are the fields subclasses read into; the getters and setters use them. A manager not yet named has the empty name. */
    public java.lang.String getName() { return _name != null ? _name : super.getName() != null ? super.getName() : ""; }
    public void setName(java.lang.String name) { super.setName(name); _name = name; }
    public java.lang.String getDescription() { return _description != null ? _description.toString() : super.getDescription(); }
    public void setDescription(java.lang.String description) { super.setDescription(description); _description = description; }
    public int getIndex() { return rma.util.RMAIO.parseInt(_index, super.getIndex()); }
    public void setIndex(int index) { super.setIndex(index); _index = index; }
    /** Reads the manager from the document; subclasses override (the base reads nothing). */
    protected boolean loadDocument(org.jdom.Document a0) { return false; }
    /** Loads getFile() and passes the document to loadDocument; false when it cannot be read. */
    public boolean readData() {
        com.rma.io.RmaFile f = getFile();
        if (f == null || !f.isFile()) return false;
        org.jdom.Document doc = com.rma.util.XMLUtilities.loadDocument(f);
        if (doc == null) return false;
        boolean rv = loadDocument(doc);
        if (rv) setModified(false);
        return rv;
    }
    public hec.map.WorldRect getGridCellSize() { return null; }
    public hec.model.RunTimeWindow getRunTimeWindow() { return null; }
    public java.util.List getForecastRuns() { return null; }
    public java.lang.String getForecastDirectory() { return null; }
    public java.lang.String getForecastDSSFilename() { return null; }
    public int getTimestep() { return 0; }
    public int getTimeIncrementType() { return 0; }
    public int getAreaWidth() { return 0; }
    public int getAreaHeight() { return 0; }
    public double getResolutionX() { return 0d; }
    public double getResolutionY() { return 0d; }
    public double getMinimumValue() { return 0d; }
    public double getMaximumValue() { return 0d; }
    public float[] getData() { return null; }
    public hec.heclib.grid.GridInfo getGridInfo() { return null; }
    public int[] getRowColAtPt(hec.map.WorldPt a0) { return null; }
    public hec.map.GridGlyphDataRecord getDataRecord() { return dataRecord; }
    public void setDataRecord(hec.map.GridGlyphDataRecord dataRecord) { this.dataRecord = dataRecord; }
    public java.lang.String getDSSFilename() { return null; }
    public java.lang.String getPathName() { return null; }
    public hec.map.transform.CoordinateInfo getCoordinateInfo() { return null; }
    /** Writes the document to the file; false on failure. */
    public boolean writeXMLFile(org.jdom.Document document, com.rma.io.RmaFile file) { return com.rma.util.XMLUtilities.saveDocument(document, file); }
    public void setChanged() { super.setChanged(); }
    public void notifyObservers(java.lang.String message) { super.notifyObservers(message); }
    public com.rma.message.MessageTaker getMessageTaker() { return messageTaker != null ? messageTaker : super.getMessageTaker(); }
    public void setMessageTaker(com.rma.message.MessageTaker messageTaker) { this.messageTaker = messageTaker; }
    /** Frozen (locked) while the manager's entry in its project is frozen (ManagerProxy.setFrozen). */
    public boolean isFrozen() {
        com.rma.model.ManagerProxy p = getProject() == null ? null : getProject().getManagerProxy(this);
        return p != null && p.getFrozenBy() != null;
    }
    public java.lang.String getDisplayName() { return getName(); }
}
