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
    public static java.lang.reflect.Field getJField(java.lang.Class type, java.lang.Object fieldName) {
        for (java.lang.Class<?> c = type; c != null && fieldName != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(fieldName.toString());
                f.setAccessible(true);
                return f;
            } catch (java.lang.NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        return null;
    }
}
