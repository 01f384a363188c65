/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The filters of FilterFactory2, for the callers that take this type.
 */
package org.opengis.filter;

public class FilterFactory {
    private final FilterFactory2 ff = new FilterFactory2();
    public FilterFactory() {}
    public org.opengis.filter.PropertyIsEqualTo equals(java.lang.Object expression1, java.lang.Object expression2) { return ff.equals(expression1, expression2); }
    /**
     * Returns the text itself, where GeoTools wraps it in a Literal expression.
     */
    public java.lang.Object literal(java.lang.String value) { return value; }
    public java.lang.Object property(java.lang.String name) { return ff.property(name); }
    public org.opengis.filter.Or or(java.util.List filterList) { return ff.or(filterList); }
    public org.opengis.filter.identity.FeatureId featureId(java.lang.String id) { return ff.featureId(id); }
}
