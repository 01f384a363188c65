/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class DataStorage {
    public DataStorage() {}
    public boolean init() { return false; }
    public hec.model.DataStruct[] getObjectList(java.lang.String a0) { return null; }
    public java.lang.Object loadObject(java.lang.Object a0, java.lang.String a1) { return null; }
    public boolean removeObject(long a0, java.lang.String a1) { return false; }
    public long addNewObject(java.lang.Object a0) { return 0L; }
    public hec.model.DataObject addNewObject2(hec.model.DataObject a0) { return null; }
    public java.lang.Object getFilename() { return null; }
    public void workspaceClosing() {}
    public boolean storeObject(java.lang.Object a0) { return false; }
    public boolean save() { return false; }
    public int getObjectCount() { return 0; }
}
