/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 */
package org.geotools.coverage.grid.io.imageio.geotiff;

/**
 * Unchecked here; GeoTools' GeoTiffException is an IOException.
 */
public class GeoTiffException extends java.lang.RuntimeException {
    public GeoTiffException() {}
    public GeoTiffException(java.lang.String message) { super(message); }
}
