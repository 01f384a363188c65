/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.opengis.filter;

public class FilterFactory {
    public FilterFactory() {}
    public org.opengis.filter.PropertyIsEqualTo equals(java.lang.Object a0, java.lang.Object a1) { return null; }
    public java.lang.Object literal(java.lang.String a0) { return null; }
    public java.lang.Object property(java.lang.String a0) { return null; }
    public org.opengis.filter.Or or(java.util.List a0) { return null; }
    public org.opengis.filter.identity.FeatureId featureId(java.lang.String a0) { return null; }
}
