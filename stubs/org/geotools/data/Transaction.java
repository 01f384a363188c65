/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

/** Writes go to the files at once here, so commit and rollback have nothing to do. */
public class Transaction {
    public static org.geotools.data.Transaction AUTO_COMMIT = new org.geotools.data.Transaction();
    public Transaction() {}
    public void commit() {}
    public void rollback() {}
    public void close() throws java.io.IOException {}
}
