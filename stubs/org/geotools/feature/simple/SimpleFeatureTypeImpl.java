/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.feature.simple;

public class SimpleFeatureTypeImpl extends org.opengis.feature.simple.SimpleFeatureType {
    public SimpleFeatureTypeImpl() {}
    public SimpleFeatureTypeImpl(java.lang.Object a0, java.util.List a1, org.opengis.feature.type.GeometryDescriptor a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        // Arguments after the geometry are dropped here.
        super(java.lang.String.valueOf(a0), a1, a2 != null ? a2.getCoordinateReferenceSystem() : null);
    }
}
