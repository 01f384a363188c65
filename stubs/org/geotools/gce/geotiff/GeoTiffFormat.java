/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * The GeoTIFF format's write parameters: "WriteParameters" (GeoToolsWriteParams); callers add
 * others, e.g. a progress listener, to the list.
 */
package org.geotools.gce.geotiff;

public class GeoTiffFormat {
    public static final org.geotools.gce.geotiff.PROGRESS_LISTENER PROGRESS_LISTENER = new org.geotools.gce.geotiff.PROGRESS_LISTENER();
    public GeoTiffFormat() {}
    public org.opengis.parameter.ParameterValueGroup getWriteParameters() {
        return new org.opengis.parameter.ParameterValueGroup("GeoTIFF",
                new org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams(org.geotools.coverage.grid.io.AbstractGridFormat.GEOTOOLS_WRITE_PARAMS.getName()));
    }
}
