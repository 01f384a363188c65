/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A DataObject made with its id and data list;
 * name, description, id, modified state and copyInto are DataObject's; the other bodies return defaults.
 */
package hec.model;

public class AbstractDataObject extends hec.model.DataObject {
    public AbstractDataObject() {}
    public AbstractDataObject(long a0, hec.model.CommonDataList a1) { setId(a0); setDataList(a1); }
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
}
