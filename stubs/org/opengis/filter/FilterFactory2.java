/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Makes the filters the callers build: attribute equal to a value,
 * any of several filters, a geometry containing another, features by id. A literal is the value
 * itself.
 */
package org.opengis.filter;

public class FilterFactory2 {
    public FilterFactory2() {}
    public org.opengis.filter.PropertyIsEqualTo equals(java.lang.Object a0, java.lang.Object a1) { return new PropertyIsEqualTo(a0, a1); }
    /**
     * The value itself here; GeoAPI returns a Literal expression.
     */
    public java.lang.Object literal(java.lang.Object a0) { return a0; }
    public org.opengis.filter.expression.PropertyName property(java.lang.String a0) { return new org.opengis.filter.expression.PropertyName(a0); }
    public org.opengis.filter.Or or(java.util.List a0) { return new Or(a0); }
    public org.opengis.filter.identity.FeatureId featureId(java.lang.String a0) { return new org.opengis.filter.identity.FeatureId(a0); }
    /** The features with those ids (an array or a collection of FeatureIds). */
    public org.opengis.filter.Filter id(java.lang.Object a0) throws java.io.IOException { return new Id(a0); }
    @SuppressWarnings("unchecked")
    public <R> R contains(java.lang.Object a0, java.lang.Object a1) { return (R) new org.opengis.filter.spatial.Contains(a0, a1); }
}
