/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

public class DataUtilities {
    public DataUtilities() {}
    /** A file URL for a File, path or URL (null for anything else). */
    public static java.net.URL fileToURL(java.lang.Object file) {
        // Also takes a URL or path string, where GeoTools' method takes only a File.
        try {
            if (file instanceof java.net.URL) return (java.net.URL) file;
            if (file instanceof java.io.File) return ((java.io.File) file).toURI().toURL();
            if (file instanceof java.lang.String) return new java.io.File((java.lang.String) file).toURI().toURL();
        } catch (java.net.MalformedURLException ex) {
            return null;
        }
        return null;
    }
}
