/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An object of a data list: a name and
 * description and its modified state (NamedType's), the id its storage gave it (setId/getId) and its
 * data list (setDataList/getDataList); copyInto(a0) makes this object take a0's id, name and
 * description (the project's data classes copy from their argument into this object); the other
 * bodies return defaults.
 */
package hec.model;

public class DataObject extends hec.lang.NamedType implements hec.model.DataStruct {
    private java.lang.String description;
    public DataObject() {}
    private long id;
    private hec.model.CommonDataList dataList;
    public void setDataList(java.lang.Object a0) { if (a0 instanceof hec.model.CommonDataList) dataList = (hec.model.CommonDataList) a0; }
    public void copyInto(hec.model.DataStruct a0) {
        if (!(a0 instanceof DataObject)) return;
        setId(((DataObject) a0).getId());
        setName(((DataObject) a0).getName());
        setDescription(((DataObject) a0).getDescription());
    }
    public boolean isLoaded() { return false; }
    public void loadData() {}
    public hec.lang.DataObjectReference[] getObjectReferences() { return null; }
    public hec.model.CommonDataList getDataList() { return dataList; }
    public void delete() {}
    public void setDescription(java.lang.String a0) { this.description = a0; }
    /** a0: the id (a number). */
    public boolean setId(java.lang.Object a0) {
        if (!(a0 instanceof Number)) return false;
        id = ((Number) a0).longValue();
        return true;
    }
    public java.lang.String getDescription() { return description; }
    public long getId() { return id; }
}
