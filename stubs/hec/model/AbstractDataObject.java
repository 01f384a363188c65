/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class AbstractDataObject extends hec.model.DataObject {
    public AbstractDataObject() {}
    public AbstractDataObject(long a0, hec.model.CommonDataList a1) {}
    public void copyInto(hec.model.DataStruct a0) {}
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
    public long getId() { return 0L; }
    public void setModified(boolean a0) {}
    public java.lang.String getDescription() { return null; }
}
