/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.shapefile.shp;

public class ShapeType {
    public static java.lang.Object POLYGON;
    public static java.lang.Object POLYGONM;
    public static java.lang.Object POLYGONZ;
    public static java.lang.Object POINT;
    public static java.lang.Object POINTM;
    public static java.lang.Object POINTZ;
    public ShapeType() {}
}
