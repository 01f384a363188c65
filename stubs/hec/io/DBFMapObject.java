/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class DBFMapObject {
    public hec.io.CbFieldDescriptor cbFieldDescriptor;
    public hec.io.dbf.DBFFieldDescriptor fieldDescriptor;
    public java.lang.Object jFieldName;
    public java.lang.Object readOnly;
    public DBFMapObject() {}
    public static java.lang.reflect.Field getJField(java.lang.Class a0, java.lang.Object a1) { return null; }
}
