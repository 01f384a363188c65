/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature.type;

/** An attribute's name, Java binding and (for .dbf columns) width. */
public class AttributeType {
    private final org.opengis.feature.type.Name name;
    private final java.lang.Class binding;
    private final int length;
    public AttributeType() { this(null, java.lang.Object.class, -1); }
    public AttributeType(java.lang.String typeName, java.lang.Class bindingClass, int fieldLength) { name = new Name(typeName); binding = bindingClass != null ? bindingClass : java.lang.Object.class; length = fieldLength; }
    public org.opengis.feature.type.Name getName() { return name; }
    public java.lang.Class getBinding() { return binding; }
    public int getLength() { return length; }
}
