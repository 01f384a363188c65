/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.feature.simple;

public class SimpleFeatureTypeImpl extends org.opengis.feature.simple.SimpleFeatureType {
    public SimpleFeatureTypeImpl() {}
    public SimpleFeatureTypeImpl(java.lang.Object a0, java.util.List a1, org.opengis.feature.type.GeometryDescriptor a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {}
}
