/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The filters of FilterFactory2, for the callers that take this type.
 */
package org.opengis.filter;

public class FilterFactory {
    private final FilterFactory2 ff = new FilterFactory2();
    public FilterFactory() {}
    public org.opengis.filter.PropertyIsEqualTo equals(java.lang.Object a0, java.lang.Object a1) { return ff.equals(a0, a1); }
    /**
     * The string itself here; GeoAPI returns a Literal.
     */
    public java.lang.Object literal(java.lang.String a0) { return a0; }
    public java.lang.Object property(java.lang.String a0) { return ff.property(a0); }
    public org.opengis.filter.Or or(java.util.List a0) { return ff.or(a0); }
    public org.opengis.filter.identity.FeatureId featureId(java.lang.String a0) { return ff.featureId(a0); }
}
