/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.feature.simple;

public class SimpleFeatureTypeImpl extends org.opengis.feature.simple.SimpleFeatureType {
    public SimpleFeatureTypeImpl() {}
    /**
     * Ignores the abstract flag, restrictions, super type and description, which GeoTools keeps.
     */
    public SimpleFeatureTypeImpl(java.lang.Object name, java.util.List attributeDescriptors, org.opengis.feature.type.GeometryDescriptor defaultGeometry, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        super(java.lang.String.valueOf(name), attributeDescriptors, defaultGeometry != null ? defaultGeometry.getCoordinateReferenceSystem() : null);
    }
}
