/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

public class DataStoreFactorySpi {
    public DataStoreFactorySpi() {}
    /**
     * Always null here, unlike GeoTools, where this creates a store.
     */
    public org.geotools.data.DataStore createNewDataStore(java.util.Map a0) { return null; }
}
