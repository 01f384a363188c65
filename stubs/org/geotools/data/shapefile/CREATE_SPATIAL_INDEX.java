/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.shapefile;

public class CREATE_SPATIAL_INDEX {
    public java.lang.String key;
    public CREATE_SPATIAL_INDEX() {}
    public CREATE_SPATIAL_INDEX(java.lang.String parameterKey) { key = parameterKey; }
}
