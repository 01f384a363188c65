/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.feature.simple;

public class SimpleFeatureBuilder {
    public SimpleFeatureBuilder() {}
    public SimpleFeatureBuilder(org.opengis.feature.simple.SimpleFeatureType a0) {}
    public org.opengis.feature.simple.SimpleFeature buildFeature(java.lang.Object a0) { return null; }
    public void add(java.lang.Object a0) {}
    public void addAll(java.util.List a0) {}
}
