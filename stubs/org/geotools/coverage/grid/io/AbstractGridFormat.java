/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * The GeoTIFF format: hands out a reader of the file.
 */
package org.geotools.coverage.grid.io;

public class AbstractGridFormat {
    public static com.rma.io.RmaFile GEOTOOLS_WRITE_PARAMS;
    public AbstractGridFormat() {}
    public org.geotools.coverage.grid.io.AbstractGridCoverage2DReader getReader(java.io.File a0) { return new AbstractGridCoverage2DReader(a0); }
}
