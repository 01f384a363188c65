/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class DBFMappingClass extends hec.io.dbfMap {
    public DBFMappingClass() {}
    public void addDbfMap(java.lang.String a0, java.lang.Object a1, char a2, java.lang.Object a3, int a4, boolean a5) {}
    public static hec.io.DBFMappingClass createMappingClass(java.lang.Class a0) { return null; }
    public void addDbfMap(java.lang.String a0, java.lang.Object a1, java.lang.String a2, char a3, java.lang.Object a4, int a5, boolean a6) {}
    public hec.io.dbf.DBFFieldDescriptor[] getFieldDescriptorList() { return null; }
    public int numObjects() { return 0; }
    public hec.io.DBFMapObject getMapObject(int a0) { return null; }
    public void addDbfMap(java.lang.String a0, java.lang.Object a1, char a2, java.lang.Object a3, int a4, boolean a5, java.lang.String a6, java.lang.Object a7, java.lang.String a8, byte a9, boolean a10) {}
    public void addDbfMap(java.lang.String a0, java.lang.Object a1, java.lang.String a2, char a3, java.lang.Object a4, int a5, boolean a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9, byte a10, boolean a11) {}
    public void addDbfMap(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, char a4, int a5, int a6, boolean a7) {}
    public void addIndex(java.lang.String a0, java.lang.Object a1, java.lang.String a2, byte a3, boolean a4) {}
    public void addDbfMap(java.lang.String a0, java.lang.String a1, char a2, boolean a3) {}
    public void add(hec.io.DBFMappingClass a0) {}
}
