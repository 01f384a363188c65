/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

public class FileDataStoreFinder {
    public FileDataStoreFinder() {}
    public static org.geotools.data.DataStore getDataStore(java.io.Serializable file) {
        java.net.URL url = DataUtilities.fileToURL(file);
        // Only a .shp path gives a store. GeoTools instead looks for any file data store factory
        // that can open the file.
        return url != null && url.getPath().toLowerCase().endsWith(".shp") ? new org.geotools.data.shapefile.ShapefileDataStore(url) : null;
    }
}
