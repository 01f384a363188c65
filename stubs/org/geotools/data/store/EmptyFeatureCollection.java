/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.store;

public class EmptyFeatureCollection extends org.geotools.data.simple.SimpleFeatureCollection {
    public EmptyFeatureCollection() {}
    public EmptyFeatureCollection(org.opengis.feature.simple.SimpleFeatureType featureType) { super(featureType, null); }
}
