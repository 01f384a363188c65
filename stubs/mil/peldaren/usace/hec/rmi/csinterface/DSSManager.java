/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package mil.peldaren.usace.hec.rmi.csinterface;

public class DSSManager extends hec.server.RmiWorkspaceImpl {
    public DSSManager() {}
    public int recordType(java.lang.String a0, java.lang.String a1) throws java.rmi.RemoteException { return 0; }
    public hec.io.TimeSeriesContainer readTS(hec.io.DSSIdentifier a0, boolean a1) throws java.rmi.RemoteException, java.io.FileNotFoundException { return null; }
    public int writeTS(hec.io.TimeSeriesContainer a0, java.lang.Object a1, java.lang.Object a2) throws java.rmi.RemoteException { return 0; }
    public boolean doesDSSFileExist(java.lang.String a0) throws java.rmi.RemoteException { return false; }
}
