/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

public class DataStoreFinder {
    public DataStoreFinder() {}
    /** The shapefile store for a "url" parameter naming a .shp; null otherwise. */
    public static org.geotools.data.DataStore getDataStore(java.util.Map a0) throws java.io.IOException {
        java.net.URL url = DataUtilities.fileToURL(a0 != null ? a0.get("url") : null);
        if (url == null || !url.getPath().toLowerCase().endsWith(".shp")) return null;
        return new org.geotools.data.shapefile.ShapefileDataStore(url);
    }
}
