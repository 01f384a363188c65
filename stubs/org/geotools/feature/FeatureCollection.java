/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.feature;

public class FeatureCollection<T, U> extends org.geotools.data.simple.SimpleFeatureCollection {
    public FeatureCollection() {}
    public FeatureCollection(org.opengis.feature.simple.SimpleFeatureType featureType, java.util.List featureList) { super(featureType, featureList); }
    public boolean isEmpty() { return super.isEmpty(); }
    public org.geotools.geometry.jts.ReferencedEnvelope getBounds() { return super.getBounds(); }
}
