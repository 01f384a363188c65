/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.shapefile;

public class URLP {
    public java.lang.String key;
    public URLP() {}
    public URLP(java.lang.String parameterKey) { key = parameterKey; }
}
