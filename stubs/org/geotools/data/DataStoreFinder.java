/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

public class DataStoreFinder {
    public DataStoreFinder() {}
    /**
     * The shapefile store for a "url" parameter naming a .shp; for a folder, as GeoTools' directory
     * store lists its shapefiles, the store of its first shapefile by name; null otherwise.
     */
    public static org.geotools.data.DataStore getDataStore(java.util.Map params) throws java.io.IOException {
        java.net.URL url = DataUtilities.fileToURL(params != null ? params.get("url") : null);
        java.io.File dir = url != null && "file".equals(url.getProtocol()) ? new java.io.File(java.net.URLDecoder.decode(url.getPath(), "UTF-8")) : null;
        java.io.File[] shps = dir != null && dir.isDirectory() ? dir.listFiles((d, n) -> n.toLowerCase().endsWith(".shp")) : null;
        if (shps != null && shps.length > 0) {
            java.util.Arrays.sort(shps);
            url = shps[0].toURI().toURL();
        }
        if (url == null || !url.getPath().toLowerCase().endsWith(".shp")) return null;
        return new org.geotools.data.shapefile.ShapefileDataStore(url);
    }
}
