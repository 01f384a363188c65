/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.feature;

public class AttributeTypeBuilder {
    public AttributeTypeBuilder() {}
    public void init(org.opengis.feature.type.AttributeDescriptor a0) {}
    public void setBinding(java.lang.Class a0) {}
    public org.opengis.feature.type.AttributeDescriptor buildDescriptor(java.lang.String a0) { return null; }
    public void setNillable(boolean a0) {}
    public void setLength(int a0) {}
    public void setName(java.lang.String a0) {}
    public org.opengis.feature.type.AttributeType buildType() { return null; }
    public org.opengis.feature.type.AttributeDescriptor buildDescriptor(java.lang.String a0, org.opengis.feature.type.AttributeType a1) { return null; }
    public org.geotools.feature.AttributeTypeBuilder length(int a0) { return this; }
    public org.geotools.feature.AttributeTypeBuilder name(java.lang.String a0) { return this; }
    public org.geotools.feature.AttributeTypeBuilder binding(java.lang.Class a0) { return this; }
    public java.lang.Object length() { return null; }
    public boolean getString(int a0, java.lang.Object a1) { return false; }
}
