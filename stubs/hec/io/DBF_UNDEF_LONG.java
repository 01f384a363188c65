/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The undefined marker of a numeric DBF field
 * (DBFDataStorage.DBF_UNDEF_LONG, -901) as a Number.
 */
package hec.io;

public class DBF_UNDEF_LONG extends java.lang.Number {
    public DBF_UNDEF_LONG() {}
    public long longValue() { return DBFDataStorage.DBF_UNDEF_LONG.longValue(); }
    public double doubleValue() { return DBFDataStorage.DBF_UNDEF_LONG.doubleValue(); }
    public float floatValue() { return DBFDataStorage.DBF_UNDEF_LONG.floatValue(); }
    public int intValue() { return DBFDataStorage.DBF_UNDEF_LONG.intValue(); }
}
