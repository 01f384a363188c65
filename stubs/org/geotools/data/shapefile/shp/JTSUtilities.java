/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile shape types, for real.
 */
package org.geotools.data.shapefile.shp;

public class JTSUtilities {
    public JTSUtilities() {}
    /** The 2D shape type that holds the descriptor's geometry class. */
    public static org.geotools.data.shapefile.shp.ShapeType getShapeType(org.opengis.feature.type.GeometryDescriptor descriptor) {
        return new ShapeType(descriptor != null ? ShapefileFormat.shapeTypeOf(descriptor.getType().getBinding()) : 0);
    }
}
