/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.shapefile;

public class ShapefileDataStoreFactory extends org.geotools.data.DataStoreFactorySpi {
    public static org.geotools.data.shapefile.URLP URLP = new org.geotools.data.shapefile.URLP("url");
    public static org.geotools.data.shapefile.CREATE_SPATIAL_INDEX CREATE_SPATIAL_INDEX = new org.geotools.data.shapefile.CREATE_SPATIAL_INDEX("create spatial index");
    public ShapefileDataStoreFactory() {}
    /** A store on the "url" parameter's .shp (URL, File or path); null when there is none. */
    public <R> R createDataStore(java.util.Map params) { return (R) createNewDataStore(params); }
    /**
     * Only the url parameter is read. GeoTools also honours the others, such as the spatial index
     * flag.
     */
    public org.geotools.data.DataStore createNewDataStore(java.util.Map params) {
        java.net.URL url = org.geotools.data.DataUtilities.fileToURL(params != null ? params.get(URLP.key) : null);
        return url != null ? new ShapefileDataStore(url) : null;
    }
}
