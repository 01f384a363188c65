/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.io;

/**
 * Declares DSS record operations for time series, paired data, text, arrays, grids, catalogs,
 * collections, and record copy, rename and delete. DssFileManagerImpl overrides most of them. It
 * does not override writeTS with a double array, read, getRecordInfo, any writePD,
 * readPDContainer, readFileData or setMessageLevel. Nor does it override the file-like exists(),
 * getPath, getParent, getParentFile, getAbsolutePath, getCanonicalPath and getName. Through that
 * manager, these still give 0, null, false or nothing.
 */
public interface DssFileManager {
    public default int writeTS(hec.io.DSSIdentifier a0, double[] a1, int a2, boolean a3) { return 0; }
    public default hec.io.DSSArrayContainer read(hec.io.DSSIdentifier a0) { return null; }
    public default boolean doesDSSFileExist(java.lang.String a0) { return false; }
    public default boolean recordExists(java.lang.String a0, java.lang.String a1) { return false; }
    public default boolean exists(hec.io.DSSIdentifier a0) { return false; }
    public default java.lang.String cleanDSSFileName(java.lang.String a0) { return null; }
    public default void close(java.lang.String a0) {}
    public default int getNumberOfRecords(java.lang.String a0) { return 0; }
    public default int getRecordType(java.lang.String a0, java.lang.String a1) { return 0; }
    public default int getRecordType(hec.io.DSSIdentifier a0) { return 0; }
    public default hec.heclib.dss.HecDSSRecordInfo getRecordInfo(java.lang.String a0, java.lang.String a1) { return null; }
    public default java.util.Vector searchDSSPaths(hec.io.DSSIdentifier a0) { return null; }
    public default int writePD(hec.io.DSSIdentifier a0, double[] a1, double[][] a2, int a3, int a4, boolean a5) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, hec.heclib.util.HecDoubleArray a1, hec.heclib.util.HecDoubleArray a2, boolean a3) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, double[] a1, double[] a2, int a3, boolean a4) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, hec.heclib.util.HecDoubleArray a1, java.util.List a2, boolean a3) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, double[] a1, java.util.List a2, int a3, boolean a4) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, double[] a1, double[] a2, int a3, java.lang.String[] a4, boolean a5) { return 0; }
    public default int copyRecordsInto(java.lang.String a0, java.lang.String a1, java.util.List a2) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, double[] a1, double[][] a2, int a3, int a4, java.lang.String a5, java.lang.String a6, java.lang.String a7, java.lang.String a8, java.util.List a9, boolean a10) { return 0; }
    public default java.util.Vector getGriddedData(hec.io.DSSIdentifier a0) throws java.rmi.RemoteException { return null; }
    public default java.util.Vector getGriddedData(hec.io.DSSIdentifier a0, boolean a1) { return null; }
    public default int storeGriddedData(hec.io.DSSIdentifier a0, hec.heclib.grid.GridInfo a1, hec.heclib.grid.GridData a2) { return 0; }
    public default boolean copyGriddedRecord(hec.io.DSSIdentifier a0, hec.io.DSSIdentifier a1) { return false; }
    public default double[] getGriddedDataMinMax(java.util.Vector a0) { return null; }
    public default int renameRecords(java.lang.String a0, java.util.Vector<java.lang.String> a1, java.util.Vector<java.lang.String> a2) { return 0; }
    public default java.util.Vector<java.lang.String> searchDSSPaths(hec.io.DSSIdentifier a0, java.lang.String a1) { return null; }
    public default java.util.Vector searchDSSPaths(hec.io.DSSIdentifier a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String a5, java.lang.String a6) { return null; }
    public default int write(hec.io.DataContainer a0) { return 0; }
    public default java.util.List readPD(hec.io.DSSIdentifier a0) { return null; }
    public default hec.io.TimeSeriesContainer readTS(hec.io.DSSIdentifier a0, boolean a1) { return null; }
    public default hec.io.DSSPairedDataContainer readPDContainer(hec.io.DSSIdentifier a0) { return null; }
    public default hec.io.PairedDataContainer readPairedDataContainer(hec.io.DSSIdentifier a0) { return null; }
    public default java.util.List readPDLabels(hec.io.DSSIdentifier a0) { return null; }
    public default hec.heclib.util.HecTime[] getTSTimeRange(hec.io.DSSIdentifier a0, int a1) { return null; }
    public default java.lang.String getUnits(hec.io.DSSIdentifier a0) { return null; }
    public default boolean copyFile(java.lang.String a0, java.lang.String a1) { return false; }
    public default int delete(java.lang.String a0, java.util.Vector<java.lang.String> a1) { return 0; }
    public default int duplicateRecords(java.lang.String a0, java.util.Vector<java.lang.String> a1, java.util.Vector<java.lang.String> a2) { return 0; }
    public default hec.io.DssFileContainer readFileData(hec.io.DSSIdentifier a0) { return null; }
    public default hec.io.DataContainer readDataContainer(hec.io.DSSIdentifier a0) { return null; }
    public default java.lang.String[] getCollectionList(hec.io.DSSIdentifier a0) { return null; }
    public default java.lang.String[] getCollectionSequenceList(hec.io.DSSIdentifier a0) { return null; }
    public default int getCollectionSize(hec.io.DSSIdentifier a0) { return 0; }
    public default int writeTS(hec.io.TimeSeriesContainer a0, hec.io.StoreOption a1) { return 0; }
    public default java.util.Vector<hec.heclib.dss.CondensedReference> getCondensedCatalog(java.lang.String a0) { return null; }
    public default hec.io.TextContainer readTextData(hec.io.DSSIdentifier a0) { return null; }
    public default int writeTextData(hec.io.DSSIdentifier a0, java.lang.String a1) { return 0; }
    public default hec.io.ArrayContainer readArrayContainer(hec.io.DSSIdentifier a0) { return null; }
    public default int writeArrayContainer(hec.io.ArrayContainer a0) { return 0; }
    public default int write(java.lang.Object a0) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, double[] a1, java.lang.Object a2, int a3, java.io.Serializable a4, boolean a5) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, hec.heclib.util.HecDoubleArray a1, java.lang.Object a2, boolean a3) { return 0; }
    public default int writePD(hec.io.DSSIdentifier a0, double[] a1, java.lang.Object a2, int a3, boolean a4) { return 0; }
    public default hec.io.TimeSeriesContainer readTS(hec.io.DSSIdentifier a0, java.lang.Object a1) { return null; }
    public default boolean exists() { return false; }
    public default java.lang.String getCanonicalPath() throws java.io.IOException { return null; }
    public default java.lang.String getPath() { return null; }
    public default java.io.File getParentFile() { return null; }
    public default java.lang.String getParent() { return null; }
    public default java.lang.String getAbsolutePath() { return null; }
    public default java.lang.String getName() { return null; }
    public default void setMessageLevel(int a0) {}
}
