/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * The geo keys of a coordinate system (its WKT): model type projected or geographic, raster type
 * pixel-is-area, the EPSG code of the system (user-defined 32767 without one) and its name; a
 * GeoTiffException for any other system.
 */
package org.geotools.coverage.grid.io.imageio.geotiff;

public class CRS2GeoTiffMetadataAdapter {
    private org.opengis.referencing.crs.CoordinateReferenceSystem _crs;
    public CRS2GeoTiffMetadataAdapter() {}
    public CRS2GeoTiffMetadataAdapter(org.opengis.referencing.crs.CoordinateReferenceSystem crs) { _crs = crs; }
    /**
     * Only the model type, raster type, code and citation keys are written; GeoTools also writes a
     * user-defined system's parameters.
     */
    public org.geotools.coverage.grid.io.imageio.geotiff.GeoTiffIIOMetadataEncoder parseCoordinateReferenceSystem() {
        java.lang.String wkt = _crs != null && _crs.toWKT() != null ? _crs.toWKT().trim() : "";
        boolean projected = wkt.startsWith("PROJCS");
        if (!projected && !wkt.startsWith("GEOGCS")) throw new GeoTiffException("Neither a projected nor a geographic coordinate system: " + wkt);
        GeoTiffIIOMetadataEncoder encoder = new GeoTiffIIOMetadataEncoder();
        encoder.addGeoShortParam(1024, projected ? 1 : 2); // GTModelTypeGeoKey
        encoder.addGeoShortParam(1025, 1); // GTRasterTypeGeoKey: pixel is area
        // the system's own authority is the last element of its WKT
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("AUTHORITY\\s*\\[\\s*\"EPSG\"\\s*,\\s*\"?(\\d+)\"?\\s*\\]\\s*\\]$").matcher(wkt);
        int epsg = code.find() ? java.lang.Integer.parseInt(code.group(1)) : 32767;
        encoder.addGeoShortParam(projected ? 3072 : 2048, epsg > 65535 ? 32767 : epsg); // ProjectedCSTypeGeoKey / GeographicTypeGeoKey
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("^[A-Z]+\\s*\\[\\s*\"([^\"]*)\"").matcher(wkt);
        if (name.find()) encoder.addGeoAscii(projected ? 3073 : 2049, name.group(1)); // PCSCitationGeoKey / GeogCitationGeoKey
        return encoder;
    }
}
