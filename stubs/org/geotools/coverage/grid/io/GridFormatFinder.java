/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A .tif/.tiff file is read as a GeoTIFF (see AbstractGridCoverage2DReader); other files have no format here.
 */
package org.geotools.coverage.grid.io;

public class GridFormatFinder {
    public GridFormatFinder() {}
    public static org.geotools.coverage.grid.io.AbstractGridFormat findFormat(java.io.File file) {
        String name = file == null ? "" : file.getName().toLowerCase();
        // Null when the extension matches no format, where GeoTools returns an UnknownFormat.
        return name.endsWith(".tif") || name.endsWith(".tiff") ? new AbstractGridFormat() : null;
    }
}
