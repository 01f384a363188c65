/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile shape types, for real.
 */
package org.geotools.data.shapefile.shp;

/** A shapefile shape type by its code. */
public class ShapeType {
    /**
     * These constants are typed Object and not final here, where GeoTools declares them as final
     * ShapeType constants.
     */
    public static java.lang.Object POLYGON = new ShapeType(5);
    public static java.lang.Object POLYGONM = new ShapeType(25);
    public static java.lang.Object POLYGONZ = new ShapeType(15);
    public static java.lang.Object POINT = new ShapeType(1);
    public static java.lang.Object POINTM = new ShapeType(21);
    public static java.lang.Object POINTZ = new ShapeType(11);
    public static java.lang.Object ARC = new ShapeType(3);
    public static java.lang.Object MULTIPOINT = new ShapeType(8);
    public static java.lang.Object NULL = new ShapeType(0);
    public final int id;
    public ShapeType() { this(0); }
    public ShapeType(int shapeTypeId) { id = shapeTypeId; }
    @Override public boolean equals(java.lang.Object o) { return o instanceof ShapeType && ((ShapeType) o).id == id; }
    @Override public int hashCode() { return id; }
}
