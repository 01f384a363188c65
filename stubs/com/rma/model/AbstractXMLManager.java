/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class AbstractXMLManager extends hec.lang.NamedType implements hec.map.MapObjectInterface {
    public java.lang.Object _index;
    public java.lang.String _name;
    public java.lang.Object _description;
    private hec.map.MapIdentifier mapIdentifier;
    private hec.map.WorldRect extent;
    private java.lang.String description;
    private com.rma.io.RmaFile file;
    private hec.map.GridGlyphDataRecord dataRecord;
    private boolean modified;
    private com.rma.message.MessageTaker messageTaker;
    public AbstractXMLManager() {}
    public AbstractXMLManager(java.lang.String a0, java.lang.String a1) {}
    public float[] getElevation(double[] a0, double[] a1) { return null; }
    public double getMaximumElevation() { return 0d; }
    public double getMinimumElevation() { return 0d; }
    public double getNoDataValue() { return 0d; }
    public boolean saveData(com.rma.io.RmaFile a0) { return false; }
    public hec.map.MapIdentifier getMapIdentifier() { return mapIdentifier; }
    public void setExtent(hec.map.WorldRect a0) { this.extent = a0; }
    public hec.map.WorldRect getExtent() { return extent; }
    public void load() throws java.io.IOException {}
    public void unload() {}
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
    public java.lang.String getDescription() { return description; }
    public int getIndex() { return 0; }
    protected boolean loadDocument(org.jdom.Document a0) { return false; }
    public hec.map.MapToolSet getMapTools() { return null; }
    public void setMapIdentifier(hec.map.MapIdentifier a0) { this.mapIdentifier = a0; }
    public com.rma.io.RmaFile getFile() { return file; }
    public boolean readData() { return false; }
    public void setModified(boolean a0) { this.modified = a0; }
    public hec.map.WorldRect getGridCellSize() { return null; }
    public hec.model.RunTimeWindow getRunTimeWindow() { return null; }
    public java.util.List getForecastRuns() { return null; }
    public java.lang.String getForecastDirectory() { return null; }
    public void deleting() {}
    public java.lang.String getForecastDSSFilename() { return null; }
    public int getTimestep() { return 0; }
    public int getTimeIncrementType() { return 0; }
    public java.util.List getDependentManagers() { return null; }
    public boolean isComputable() { return false; }
    public java.lang.String getLogFile() { return null; }
    public boolean needToCompute() { return false; }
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
    public void setDataRecord(hec.map.GridGlyphDataRecord a0) { this.dataRecord = a0; }
    public java.lang.String getDSSFilename() { return null; }
    public java.lang.String getPathName() { return null; }
    public hec.map.transform.CoordinateInfo getCoordinateInfo() { return null; }
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
    public void managerSavedMessage(boolean a0) {}
    public void setFile(com.rma.io.RmaFile a0) { this.file = a0; }
    public com.rma.model.Project getProject() { return null; }
    public void setDescription(java.lang.String a0) { this.description = a0; }
    public boolean writeXMLFile(org.jdom.Document a0, com.rma.io.RmaFile a1) { return false; }
    public void setChanged() {}
    public void notifyObservers(java.lang.String a0) {}
    public void addObserver(java.util.Observer a0) {}
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setProject(java.lang.Object a0) {}
    public java.lang.String getAbsolutePath(java.lang.String a0) { return null; }
    public boolean isModified() { return modified; }
    public void addMessage(java.lang.String a0) {}
    public com.rma.message.MessageTaker getMessageTaker() { return messageTaker; }
    public void setMessageTaker(com.rma.message.MessageTaker a0) { this.messageTaker = a0; }
    public java.lang.String getRelativePath(java.lang.String a0) { return null; }
    public boolean isFrozen() { return false; }
    public java.lang.String getDisplayName() { return null; }
    public boolean saveData() { return false; }
}
