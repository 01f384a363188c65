/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An object of a data list: a name and
 * description and its modified state (NamedType's), the id its storage gave it (setId/getId) and its
 * data list (setDataList/getDataList); copyInto(source) makes this object take source's id, name and
 * description (the project's data classes copy from their argument into this object); the other
 * bodies return defaults.
 */
package hec.model;

public class DataObject extends hec.lang.NamedType implements hec.model.DataStruct {
    private java.lang.String description;
    public DataObject() {}
    private long id;
    private hec.model.CommonDataList dataList;
    public void setDataList(java.lang.Object value) { if (value instanceof hec.model.CommonDataList) dataList = (hec.model.CommonDataList) value; }
    public void copyInto(hec.model.DataStruct source) {
        if (!(source instanceof DataObject)) return;
        setId(((DataObject) source).getId());
        setName(((DataObject) source).getName());
        setDescription(((DataObject) source).getDescription());
    }
    public boolean isLoaded() { return false; }
    public void loadData() {}
    public hec.lang.DataObjectReference[] getObjectReferences() { return null; }
    public hec.model.CommonDataList getDataList() { return dataList; }
    public void delete() {}
    public void setDescription(java.lang.String description) { this.description = description; }
    /** value: the id (a number). */
    public boolean setId(java.lang.Object value) {
        if (!(value instanceof Number)) return false;
        id = ((Number) value).longValue();
        return true;
    }
    public java.lang.String getDescription() { return description; }
    public long getId() { return id; }
}
