/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public interface DssManagerBridge {
    public default int recordType(java.lang.String a0, java.lang.String a1) { return 0; }
    public default hec.io.TimeSeriesContainer readTS(hec.io.DSSIdentifier a0, boolean a1) { return null; }
    public default int writeTS(hec.io.TimeSeriesContainer a0, int a1, int a2) { return 0; }
    public default boolean doesDSSFileExist(java.lang.String a0) { return false; }
    public default int recordType(java.lang.String a0) { return 0; }
}
