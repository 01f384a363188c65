/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public interface AsciiSerializable {
    public default java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public default boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
}
