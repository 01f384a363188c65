/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature.type;

public class FeatureType extends org.opengis.feature.simple.SimpleFeatureType {
    public FeatureType() {}
    public FeatureType(org.opengis.feature.simple.SimpleFeatureType featureType) { super(featureType.getTypeName(), featureType.getAttributeDescriptors(), featureType.getCoordinateReferenceSystem()); }
    public org.opengis.feature.type.AttributeDescriptor getDescriptor(java.lang.String name) { return super.getDescriptor(name); }
}
