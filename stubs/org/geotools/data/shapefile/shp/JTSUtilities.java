/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.shapefile.shp;

public class JTSUtilities {
    public JTSUtilities() {}
    public static org.geotools.data.shapefile.shp.ShapeType getShapeType(org.opengis.feature.type.GeometryDescriptor a0) { return null; }
}
