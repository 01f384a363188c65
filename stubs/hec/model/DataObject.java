/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class DataObject extends hec.lang.NamedType implements hec.model.DataStruct {
    private boolean modified;
    private java.lang.String description;
    public DataObject() {}
    public void setDataList(java.lang.Object a0) {}
    public void copyInto(hec.model.DataStruct a0) {}
    public boolean isModified() { return modified; }
    public boolean isLoaded() { return false; }
    public void loadData() {}
    public void setModified(boolean a0) { this.modified = a0; }
    public hec.lang.DataObjectReference[] getObjectReferences() { return null; }
    public hec.model.CommonDataList getDataList() { return null; }
    public void delete() {}
    public void setDescription(java.lang.String a0) { this.description = a0; }
    public boolean setId(java.lang.Object a0) { return false; }
    public java.lang.String getDescription() { return description; }
    public long getId() { return 0L; }
}
