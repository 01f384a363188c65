/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.simple;

public class SimpleFeatureStore extends org.geotools.data.FeatureSource {
    public SimpleFeatureStore() {}
    public void setTransaction(java.lang.Object a0) {}
    public void addFeatures(org.geotools.data.collection.ListFeatureCollection a0) throws java.io.IOException {}
}
