/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature;

public class Property {
    private final java.lang.String name;
    private final java.lang.Object value;
    public Property() { this(null, null); }
    public Property(java.lang.String propertyName, java.lang.Object propertyValue) { name = propertyName; value = propertyValue; }
    public java.lang.Object getValue() { return value; }
    public org.opengis.feature.type.Name getName() { return new org.opengis.feature.type.Name(name); }
}
