/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. True when the two operands (attribute or literal) have the same
 * value: numbers compared as numbers, other values as their trimmed text.
 */
package org.opengis.filter;

public class PropertyIsEqualTo implements org.opengis.filter.Filter {
    private java.lang.Object a, b;
    public PropertyIsEqualTo() {}
    /**
     * Operands are plain objects here, and anything that is not a PropertyName counts as a
     * literal; in GeoAPI they are Expression instances.
     */
    public PropertyIsEqualTo(java.lang.Object expression1, java.lang.Object expression2) { a = expression1; b = expression2; }
    public boolean evaluate(org.opengis.feature.simple.SimpleFeature feature) {
        java.lang.Object va = org.opengis.filter.expression.PropertyName.value(a, feature), vb = org.opengis.filter.expression.PropertyName.value(b, feature);
        if (va instanceof java.lang.Number && vb instanceof java.lang.Number) return ((java.lang.Number) va).doubleValue() == ((java.lang.Number) vb).doubleValue();
        return va != null && vb != null && va.toString().trim().equals(vb.toString().trim());
    }
}
