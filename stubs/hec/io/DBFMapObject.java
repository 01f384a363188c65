/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One column of a DBFMappingClass;
 * getJField finds the named Java field in a class or its superclasses (made accessible).
 */
package hec.io;

public class DBFMapObject {
    public hec.io.CbFieldDescriptor cbFieldDescriptor;
    public hec.io.dbf.DBFFieldDescriptor fieldDescriptor;
    public java.lang.Object jFieldName;
    public java.lang.Object readOnly;
    public DBFMapObject() {}
    public static java.lang.reflect.Field getJField(java.lang.Class a0, java.lang.Object a1) {
        for (java.lang.Class<?> c = a0; c != null && a1 != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(a1.toString());
                f.setAccessible(true);
                return f;
            } catch (java.lang.NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        return null;
    }
}
