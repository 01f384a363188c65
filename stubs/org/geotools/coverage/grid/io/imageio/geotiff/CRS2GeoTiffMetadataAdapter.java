/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.coverage.grid.io.imageio.geotiff;

public class CRS2GeoTiffMetadataAdapter {
    public CRS2GeoTiffMetadataAdapter() {}
    public CRS2GeoTiffMetadataAdapter(org.opengis.referencing.crs.CoordinateReferenceSystem a0) {}
    public org.geotools.coverage.grid.io.imageio.geotiff.GeoTiffIIOMetadataEncoder parseCoordinateReferenceSystem() { return null; }
}
