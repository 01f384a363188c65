/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class DBFDataStorage extends hec.io.DataStorage {
    public hec.io.dbfMap _dbfMap;
    public hec.io.dbfFile _dbfFile;
    public com.rma.io.RmaFile _id;
    public boolean _hasBeenInit;
    public hec.io.database _database;
    public hec.io.DBFSerializable _serializedObj;
    public hec.util.SortedTable _jName2FieldMap;
    /** Undefined-value markers of numeric DBF fields: -901 (as in the legacy files); -902 is read as undefined too. */
    public static java.lang.Double DBF_UNDEF_DOUBLE = -901.0;
    public static double DBF_UNDEF_DOUBLE2 = -902.0;
    public boolean _hasTags;
    public java.lang.Object _currentRow;
    public static java.lang.Long DBF_UNDEF_LONG = -901L;
    public static long DBF_UNDEF_LONG2 = -902L;
    public static java.lang.Integer DBF_UNDEF_INT = -901;
    public static int DBF_UNDEF_INT2 = -902;
    public static float DBF_UNDEF_FLOAT = -901f;
    private boolean initialized;
    public DBFDataStorage() {}
    public DBFDataStorage(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
    public hec.model.DataStruct[] getObjectList(java.lang.String a0) { return null; }
    public boolean removeObject(long[] a0, java.lang.String a1) { return false; }
    public hec.model.AbstractDBFObject loadObject(long a0, hec.model.AbstractDBFObject a1) { return null; }
    public boolean storeObject(hec.model.AbstractDBFObject a0) { return false; }
    public java.util.Iterator loadObjects(java.lang.String a0, java.lang.Class a1) { return null; }
    public boolean init() { return false; }
    public void workspaceClosing() {}
    public long addNewObject(java.lang.Object a0) { return 0L; }
    public void mapBaseFields() throws java.io.IOException {}
    public int numberRecords() { return 0; }
    public boolean findObject(java.lang.String a0, java.lang.String a1) { return false; }
    public java.lang.Object loadCurrentObject() { return null; }
    public static java.lang.Object createTagInfo(java.lang.Object a0) { return null; }
    public void setInitialized(boolean a0) { this.initialized = a0; }
    public boolean isInitialized() { return initialized; }
    public void lockAddAll() {}
    public void unlock() {}
    public void appendData(hec.model.AbstractDBFObject a0) {}

    public static class DBFIterator<T> {
        public DBFIterator() {}
        public boolean isClosed() { return false; }
        public void close() {}
    }
}
