/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data.collection;

public class ListFeatureCollection extends org.geotools.data.simple.SimpleFeatureCollection {
    public ListFeatureCollection() {}
    /**
     * Copies the list, where GeoTools wraps the given list directly.
     */
    public ListFeatureCollection(org.opengis.feature.simple.SimpleFeatureType featureType, java.util.List featureList) { super(featureType, featureList); }
}
