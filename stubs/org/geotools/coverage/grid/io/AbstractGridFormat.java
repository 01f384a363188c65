/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * The GeoTIFF format: hands out a reader of the file; names the write parameter of the format's
 * write parameters (see GeoTiffFormat.getWriteParameters).
 */
package org.geotools.coverage.grid.io;

public class AbstractGridFormat {
    public static final org.opengis.parameter.ParameterDescriptor<org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams> GEOTOOLS_WRITE_PARAMS = new org.opengis.parameter.ParameterDescriptor<>("WriteParameters");
    public AbstractGridFormat() {}
    public org.geotools.coverage.grid.io.AbstractGridCoverage2DReader getReader(java.io.File file) { return new AbstractGridCoverage2DReader(file); }
}
