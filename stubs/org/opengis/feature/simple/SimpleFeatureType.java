/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.opengis.feature.simple;

public class SimpleFeatureType extends com.rma.client.BrowserProject {
    public SimpleFeatureType() {}
    public org.opengis.feature.type.GeometryDescriptor getGeometryDescriptor() { return null; }
    public java.util.List getAttributeDescriptors() { return null; }
    public org.opengis.feature.type.AttributeDescriptor getDescriptor(java.lang.Object a0) { return null; }
    public java.lang.Object getSuper() { return null; }
    public java.lang.Object getRestrictions() { return null; }
    public java.lang.Object isAbstract() { return null; }
    public java.lang.Object getTypeName() { return null; }
    public int getAttributeCount() { return 0; }
}
