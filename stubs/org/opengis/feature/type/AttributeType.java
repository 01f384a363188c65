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
    public AttributeType(java.lang.String a0, java.lang.Class a1, int a2) { name = new Name(a0); binding = a1 != null ? a1 : java.lang.Object.class; length = a2; }
    public org.opengis.feature.type.Name getName() { return name; }
    public java.lang.Class getBinding() { return binding; }
    public int getLength() { return length; }
}
