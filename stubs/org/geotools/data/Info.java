/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

public class Info {
    private java.lang.String source;
    public Info() {}
    public Info(java.lang.String sourceName) { source = sourceName; }
    public java.lang.String getSource() { return source; }
}
