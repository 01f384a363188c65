/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.feature.simple;

public class SimpleFeatureTypeBuilder {
    public SimpleFeatureTypeBuilder() {}
    public void setName(java.lang.String a0) {}
    public void setCRS(org.opengis.referencing.crs.CoordinateReferenceSystem a0) {}
    public org.opengis.feature.simple.SimpleFeatureType buildFeatureType() { return null; }
    public void add(java.lang.String a0, java.lang.Class a1) {}
    public void add(java.lang.Object a0) {}
    public void addAll(java.util.List a0) {}
    public void add(java.lang.String a0, java.lang.Class a1, org.opengis.referencing.crs.CoordinateReferenceSystem a2) {}
    public com.rma.client.PropertiesPage length(int a0) { return null; }
    public static org.opengis.feature.simple.SimpleFeatureType retype(org.opengis.feature.simple.SimpleFeatureType a0, org.opengis.referencing.crs.CoordinateReferenceSystem a1) { return null; }
}
