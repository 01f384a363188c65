/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.csinterface;

public class DSSManager extends mil.peldaren.usace.hec.rmi.csinterface.DSSManager {
    public DSSManager() {}
    public java.lang.String getServerUrl() throws java.rmi.RemoteException { return null; }
    public int storeGriddedData(hec.io.DSSIdentifier a0, hec.heclib.grid.GridInfo a1, hec.heclib.grid.GridData a2) throws java.rmi.RemoteException { return 0; }
    public boolean doesDSSFileExist(java.lang.String a0) throws java.rmi.RemoteException { return false; }
    public boolean exists(hec.io.DSSIdentifier a0) { return false; }
    public hec.io.TimeSeriesContainer readTS(hec.io.DSSIdentifier a0, boolean a1) throws java.rmi.RemoteException, java.io.FileNotFoundException { return null; }
    public int write(hec.io.DSSIdentifier a0, double[] a1, int a2, boolean a3) throws java.rmi.RemoteException { return 0; }
    public hec.io.DSSArrayContainer read(hec.io.DSSIdentifier a0) { return null; }
    public boolean recordExists(java.lang.String a0, java.lang.String a1) { return false; }
    public java.lang.String cleanDSSFileName(java.lang.String a0) { return null; }
    public void close(java.lang.Object a0) throws java.rmi.RemoteException {}
    public int numberRecords(java.lang.String a0) { return 0; }
    public int recordType(java.lang.String a0, java.lang.String a1) { return 0; }
    public int recordType(hec.io.DSSIdentifier a0) { return 0; }
    public java.util.Vector searchDSSPaths(hec.io.DSSIdentifier a0) { return null; }
    public int writePD(hec.io.DSSIdentifier a0, double[] a1, java.lang.Object a2, int a3, java.io.Serializable a4, boolean a5) { return 0; }
    public int writePD(hec.io.DSSIdentifier a0, hec.heclib.util.HecDoubleArray a1, java.lang.Object a2, boolean a3) { return 0; }
    public int writePD(hec.io.DSSIdentifier a0, double[] a1, java.lang.Object a2, int a3, boolean a4) { return 0; }
    public int copyRecordsInto(java.lang.String a0, java.lang.String a1, java.util.Vector a2) { return 0; }
    public int writePD(hec.io.DSSIdentifier a0, double[] a1, double[][] a2, int a3, int a4, java.lang.String a5, java.lang.String a6, java.lang.String a7, java.lang.String a8, java.util.Vector a9, boolean a10) { return 0; }
    public java.util.Vector getGriddedData(hec.io.DSSIdentifier a0) throws java.rmi.RemoteException { return null; }
    public java.util.Vector getGriddedData(hec.io.DSSIdentifier a0, boolean a1) throws java.rmi.RemoteException { return null; }
    public boolean copyGriddedRecord(hec.io.DSSIdentifier a0, hec.io.DSSIdentifier a1) { return false; }
    public double[] getGriddedDataMinMax(java.util.Vector a0) { return null; }
    public int renameRecords(java.lang.String a0, java.util.Vector a1, java.util.Vector a2) { return 0; }
    public java.util.Vector searchDSSPaths(hec.io.DSSIdentifier a0, java.lang.String a1) { return null; }
    public java.util.Vector searchDSSPaths(hec.io.DSSIdentifier a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String a5, java.lang.String a6) { return null; }
    public int write(hec.io.DataContainer a0) { return 0; }
    public java.util.List readPD(hec.io.DSSIdentifier a0) { return null; }
    public hec.io.DSSPairedDataContainer readPDContainer(hec.io.DSSIdentifier a0) { return null; }
    public hec.io.PairedDataContainer readPairedDataContainer(hec.io.DSSIdentifier a0) { return null; }
    public java.util.List readPDLabels(hec.io.DSSIdentifier a0) { return null; }
    public java.lang.String getUnits(hec.io.DSSIdentifier a0) { return null; }
    public int copyFile(java.lang.String a0, java.lang.String a1) { return 0; }
    public int delete(java.lang.String a0, java.util.Vector a1) { return 0; }
    public int duplicateRecords(java.lang.String a0, java.util.Vector a1, java.util.Vector a2) { return 0; }
    public hec.io.DssFileContainer readFileData(hec.io.DSSIdentifier a0) { return null; }
    public java.lang.String[] getCollectionList(hec.io.DSSIdentifier a0) throws java.rmi.RemoteException { return null; }
    public java.lang.String[] getCollectionSequenceList(hec.io.DSSIdentifier a0) throws java.rmi.RemoteException { return null; }
    public int getCollectionSize(hec.io.DSSIdentifier a0) throws java.rmi.RemoteException { return 0; }
    public java.util.Vector getCondensedCatalog(java.lang.String a0) { return null; }
    public hec.io.TextContainer readTextData(hec.io.DSSIdentifier a0) { return null; }
    public int writeTextData(hec.io.DSSIdentifier a0, java.lang.String a1) { return 0; }
    public void setMessageLevel(java.lang.Integer a0) {}
}
