/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Makes the filters the callers build: attribute equal to a value,
 * any of several filters, a geometry containing another, features by id. A literal is the value
 * itself.
 */
package org.opengis.filter;

public class FilterFactory2 {
    public FilterFactory2() {}
    public org.opengis.filter.PropertyIsEqualTo equals(java.lang.Object expression1, java.lang.Object expression2) { return new PropertyIsEqualTo(expression1, expression2); }
    public java.lang.Object literal(java.lang.Object value) { return value; }
    public org.opengis.filter.expression.PropertyName property(java.lang.String name) { return new org.opengis.filter.expression.PropertyName(name); }
    public org.opengis.filter.Or or(java.util.List filterList) { return new Or(filterList); }
    public org.opengis.filter.identity.FeatureId featureId(java.lang.String id) { return new org.opengis.filter.identity.FeatureId(id); }
    /** The features with those ids (an array or a collection of FeatureIds). */
    public org.opengis.filter.Filter id(java.lang.Object ids) throws java.io.IOException { return new Id(ids); }
    @SuppressWarnings("unchecked")
    public <R> R contains(java.lang.Object geometry1, java.lang.Object geometry2) { return (R) new org.opengis.filter.spatial.Contains(geometry1, geometry2); }
}
