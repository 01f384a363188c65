/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A feature attribute named in a filter.
 */
package org.opengis.filter.expression;

public class PropertyName {
    private java.lang.String name;
    public PropertyName() {}
    public PropertyName(java.lang.String propertyName) { name = propertyName; }
    /** An operand's value for the feature: the named attribute for a PropertyName, else the operand (a literal). */
    public static java.lang.Object value(java.lang.Object operand, org.opengis.feature.simple.SimpleFeature feature) {
        return operand instanceof PropertyName ? feature.getAttribute(((PropertyName) operand).name) : operand;
    }
}
