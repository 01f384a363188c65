/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A feature attribute named in a filter.
 */
package org.opengis.filter.expression;

public class PropertyName {
    private java.lang.String name;
    public PropertyName() {}
    public PropertyName(java.lang.String a0) { name = a0; }
    /** An operand's value for the feature: the named attribute for a PropertyName, else the operand (a literal). */
    public static java.lang.Object value(java.lang.Object a0, org.opengis.feature.simple.SimpleFeature a1) {
        return a0 instanceof PropertyName ? a1.getAttribute(((PropertyName) a0).name) : a0;
    }
}
